/*
 * Shows a fridge reservation order: on each resume it asks the view model to load data, and
 * LiveData observers registered in onViewCreated push the order items, fridge title and
 * description, and visibility flags into the bound views. Most observers read through
 * getContentIfNotHandledOrReturnNull, so each event is applied at most once. The toolbar button
 * closes the activity or pops the navigation stack, backNavigation closes the activity, and the
 * delete button cancels the order only after the user confirms in a dialog. Views are reached
 * through a binding that exists only between onCreateView and onDestroyView.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_order_detail_v2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeOrderDetailV2FragmentBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.fridge_reservation.adapter.RetireOnFridgeOrderAdapter
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeOrderDetailV2Fragment : Hilt_FridgeOrderDetailV2Fragment() {

    private val args: FridgeOrderDetailV2FragmentArgs by navArgs()

    private var _binding: FridgeOrderDetailV2FragmentBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, so only
     * view-lifecycle code may call it.
     */
    private val binding get() = _binding!!

    internal val viewModel: FridgeOrderDetailV2ViewModel by viewModels()

    /**
     * One adapter instance is kept for the fragment's whole life and reused each time the view is
     * recreated.
     */
    private val orderAdapter by lazy {
        RetireOnFridgeOrderAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FridgeOrderDetailV2FragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the data is loaded again whenever the user
        // returns to this screen.
        initialize()
    }

    private fun observeViewModel() {
        // Lets the base class attach its shared observers to this view model before the
        // screen-specific ones below.
        super.observeViewModel(viewModel)
        // Tied to viewLifecycleOwner so the callbacks stop when the view is destroyed and never
        // touch the binding after it is nulled.
        viewModel.ordersList.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                // Attaches the adapter to the current list view before the new items are
                // submitted, since the view may have been recreated.
                setUpOrderRecycle(orderAdapter)
                orderAdapter.submitItems(it)
            }
        }

        viewModel.backNavigation.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }

        // The pair's first value goes to the title and its second to the description.
        viewModel.fridgeContainterInfo.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                binding.fridgeTitle.text = it.first
                binding.fridgeDes.text = it.second
            }
        }

        viewModel.isWarningToShow.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                binding.warningContainer.isVisible = it
            }
        }

        viewModel.isCancellationErrorToShow.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                binding.orderCancelled.isVisible = it
            }
        }

        viewModel.showButton.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                binding.interactiveDiagnosticBox.isVisible = it
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }
    }


    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener {
            // With no args on the view model, the screen was opened on its own and the activity is
            // closed; otherwise the user returns to the previous destination.
            if (viewModel.args == null) {
                requireActivity().finish()
            } else findNavController().popBackStack()
        }

        // Asks for confirmation before cancelling the reservation
        binding.deleteOrderBtn.setOnClickListener {
            // The message fills the subtitle format string with the current wallet name.
            AlertDialogManager.showNewAlertDialog(requireActivity(),
                Alert.SimpleWithMessage(
                    titleRes = R.string.fridge_delete_reservation_order_title,
                    message = String.format(resources.getString(R.string.fridge_delete_reservation_order_subtitle),
                        UserWalletDAO.getWalletNameOfCurrentWallet()),
                    buttonRes = R.string.fridge_delete_reservation_order_accept_btn,
                    buttonClick = {
                        lifecycleScope.launch {
                            // Launched in lifecycleScope, so the cancel call is cancelled along
                            // with the fragment; the nav controller and activity are handed to the
                            // view model.
                            viewModel.cancelOrder(
                                findNavController(), requireActivity())
                        }
                    },
                    secondaryButtonRes = R.string.double_registration_cancel,
                    secondaryButtonClick = {
                    }
                )
            )

        }

    }

    private fun setUpOrderRecycle(adapter: RetireOnFridgeOrderAdapter) {
        adapter.notifyDataSetChanged()
        binding.orderList.adapter = adapter
    }

    private fun initialize() {
        lifecycleScope.launch {
            // Launched in lifecycleScope because initialize is a suspending call made from
            // onResume.
            viewModel.initialize(requireActivity())
        }
    }
}
