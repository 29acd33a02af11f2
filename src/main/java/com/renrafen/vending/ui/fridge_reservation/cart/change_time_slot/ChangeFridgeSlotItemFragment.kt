/*
 * Shows the delivery time slots passed in through navigation arguments and lets the user choose
 * one. When the view is created, and again on every resume, the slot list is handed to the view
 * model, which posts it back through its live data. The observer then fills the adapter and
 * attaches it to the list. Tapping a slot stores its id on the host activity and goes back. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.fridge_reservation.cart.change_time_slot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import com.renrafen.vending.databinding.ChangeFridgeSlotItemFragmentBinding
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.adapter.DeliveryTimeSlotAdapter
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.util.ViewUtil

import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class ChangeFridgeSlotItemFragment : Hilt_ChangeFridgeSlotItemFragment() {

    companion object

    private var _binding: ChangeFridgeSlotItemFragmentBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, so use it only while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val args: ChangeFridgeSlotItemFragmentArgs by navArgs()

    private val viewModel: ChangeFridgeSlotItemViewModel by viewModels()


    /**
     * The adapter lives as long as the fragment, not the view, so a recreated view reattaches this
     * same instance.
     */
    private val deliveryAdapter: DeliveryTimeSlotAdapter by lazy {
        DeliveryTimeSlotAdapter(::onItemClick)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = ChangeFridgeSlotItemFragmentBinding.inflate(inflater, container, false)
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        initialize(
            args.deliveryTimeSlot.toList()
        )
        observeViewModel()
    }


    /**
     * On first display this runs right after onViewCreated, so the list is posted twice and the
     * observer fires again with the same contents.
     */
    override fun onResume() {
        super.onResume()

        initialize(
            args.deliveryTimeSlot.toList()
        )
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.deliveryTimeSlots.observe(viewLifecycleOwner, Observer {

            // The posted value is ignored and the navigation arguments are read again; since
            // initialize passes the same arguments, the contents match.
            deliveryAdapter.submitItems(args.deliveryTimeSlot.toList())
            setUpRecycle(deliveryAdapter)

        })
    }

    private fun setUpRecycle(deliveryAdapter: DeliveryTimeSlotAdapter) {

        // This refreshes rows even if the adapter is already attached, because reassigning the
        // same adapter alone may not rebind the items.
        deliveryAdapter.notifyDataSetChanged()
        binding.deliveryTimeSlotList.adapter = deliveryAdapter

    }

    private fun initialize(deliveryList: List<DeliveryTimeSlotListModel>) {
        // viewModel.initialize does not suspend; the coroutine only defers the call onto the
        // lifecycle scope, which is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            viewModel.initialize(deliveryList)
        }
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding.deliveryTimeSlotList.adapter = deliveryAdapter
    }

    private fun onItemClick(item: DeliveryTimeSlotListModel) {
        // This cast throws if the fragment is hosted by any other activity.
        val activity = (requireActivity() as FridgeReservationActivity)
        // The chosen id is left on the activity for the previous screen to read after the back
        // navigation below.
        activity.selectedSlot = item.timeSlotId
        getActivity()?.onBackPressed()
    }

}
