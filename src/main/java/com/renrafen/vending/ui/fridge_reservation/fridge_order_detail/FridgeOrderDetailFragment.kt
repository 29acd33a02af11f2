/*
 * Shows one fridge reservation order and lets the user cancel it. The view binding is created in
 * onCreateView, listeners and LiveData observers are set up once the view exists, and the view
 * model is asked to load the reservation on every resume, using the reservation id from the
 * navigation arguments. The view model drives the screen through LiveData: fridge title and
 * description, a status message and icon, the product list, the delete button's visibility, a
 * refund state, and requests to close the activity or show a no-connection screen. Back press and
 * the toolbar arrow both clear the host activity's addFridgePressed flag before popping the back
 * stack.
 */
package com.renrafen.vending.ui.fridge_reservation.fridge_order_detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FridgeOrderDetailFragmentBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationActivity
import com.renrafen.vending.ui.fridge_reservation.adapter.OrderProductListAdapter
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.base.BaseMvvmFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseMvvmFragment::class)
class FridgeOrderDetailFragment : Hilt_FridgeOrderDetailFragment() {
    private var _binding: FridgeOrderDetailFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    val viewModel: FridgeOrderDetailViewModel by viewModels()
    /**
     * Supplies fridgeReservationId to both initialize and cancelOrder.
     */
    val args: FridgeOrderDetailFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FridgeOrderDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view hierarchy alive
        // while it sits on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onViewCreated reloads the order each time the screen returns
        // to the foreground.
        initialize()
    }

    private fun observeViewModel() {
        // Calls the base fragment's version with this view model, then adds the observers specific
        // to this screen.
        super.observeViewModel(viewModel)

        // Observers are bound to viewLifecycleOwner so they stop with the view and are not
        // duplicated when the view is recreated.
        viewModel.backHome.observe(viewLifecycleOwner) {
            // Close the hosting activity
            requireActivity().finish()
        }

        viewModel.fridgeInfo.observe(viewLifecycleOwner) { fridgeInfo ->
            binding.fridgeTitle.text = fridgeInfo.first
            binding.fridgeDes.text = fridgeInfo.second
        }

        // The emitted value is a string resource id, resolved to text here.
        viewModel.orderSetOrNotInfoTitle.observe(viewLifecycleOwner) { title ->
            binding.messageTxt.text = getString(title)
        }

        // Each known key shows exactly one of the three indicators; loadingAnim uses INVISIBLE
        // instead of GONE so it keeps its layout space. Any other string leaves visibility
        // unchanged.
        viewModel.orderSetOrNotInfoIcon.observe(viewLifecycleOwner) { icon ->
            when (icon) {
                "CLOCK" -> {
                    binding.clock.visibility = View.VISIBLE
                    binding.loadingAnim.visibility = View.INVISIBLE
                    binding.alert.visibility = View.GONE
                }

                "ALERT" -> {
                    binding.clock.visibility = View.GONE
                    binding.loadingAnim.visibility = View.INVISIBLE
                    binding.alert.visibility = View.VISIBLE
                }

                "ANIMATION" -> {
                    binding.clock.visibility = View.GONE
                    binding.loadingAnim.visibility = View.VISIBLE
                    binding.alert.visibility = View.GONE
                }
            }

        }

        // Only true is acted on, and it overrides whatever message orderSetOrNotInfoTitle set;
        // false leaves the current text and colour as they are.
        viewModel.setRefundLayout.observe(viewLifecycleOwner) { setRefudLayout ->
            if (setRefudLayout) {
                // Set text
                binding.messageTxt.text = getString(R.string.your_order_has_been_modified)

                binding.endConnectionLayout.setCardBackgroundColor(
                    resources.getColor(
                        R.color.red_error
                    )
                )
            }
        }

        // A new adapter is built for every emitted list instead of updating the existing one.
        viewModel.productList.observe(viewLifecycleOwner) { productList ->
            binding.orderList.adapter = OrderProductListAdapter(productList)
        }

        viewModel.showButton.observe(viewLifecycleOwner) {
            binding.deleteOrderBtn.visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // The pair carries two callbacks: first runs on close, second on retry.
        viewModel.noConnection.observe(viewLifecycleOwner) { onClick ->
            // init fullscreen
            viewModel.fullScreenManager.showNoConnectionFullScreen(
                fragment = this,
                onClose = onClick.first,
                onRetry = onClick.second
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with the fragment as lifecycle owner, so it only intercepts back presses
        // while the fragment is started and is removed when the fragment is destroyed.
        val backPressCallback = object : OnBackPressedCallback(true) {
            /**
             * Handle the back button
             */
            override fun handleOnBackPressed() {
                (requireActivity() as FridgeReservationActivity).addFridgePressed = false
                findNavController().popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    private fun setupListeners() {
        // Mirrors the back-press callback so both exits leave addFridgePressed false.
        binding.toolbar.setNavigationOnClickListener {
            (requireActivity() as FridgeReservationActivity).addFridgePressed = false
            findNavController().popBackStack()
        }

        binding.deleteOrderBtn.setOnClickListener {
            // The confirmation message formats the subtitle with the current wallet's name; the
            // secondary button's handler is empty.
            AlertDialogManager.showNewAlertDialog(
                activity = requireActivity(),
                alert = Alert.SimpleWithMessage(
                    buttonRes = R.string.fridge_delete_reservation_order_accept_btn,
                    titleRes = R.string.fridge_delete_reservation_order_title,
                    message = String.format(
                        resources.getString(R.string.fridge_delete_reservation_order_subtitle),
                        UserWalletDAO.getWalletNameOfCurrentWallet()
                    ),
                    secondaryButtonRes = R.string.double_registration_cancel,
                    buttonClick = {
                        lifecycleScope.launch {
                            // A suspend call, hence the coroutine; findNavController and
                            // requireActivity are evaluated when the coroutine runs, not when the
                            // dialog was built.
                            viewModel.cancelOrder(
                                reservationId = args.fridgeReservationId,
                                navController = findNavController(),
                                activity = requireActivity()
                            )
                        }
                    },
                    secondaryButtonClick = { }
                )
            )
        }
    }

    private fun initialize() {
        // Uses the fragment's lifecycleScope, so the load is cancelled when the fragment is
        // destroyed, not when only its view is.
        lifecycleScope.launch {
            viewModel.initialize(reservationId = args.fridgeReservationId)
        }
    }
}
