/*
 * Fills a transaction detail screen from the transaction passed in the navigation arguments, and
 * picks what the bottom button opens based on the transaction type. Reversed transactions show a
 * card button instead, which asks the view model to look for a vending machine. When the view
 * model needs location permission or Bluetooth enabled, it posts a request to LiveData. The
 * fragment observes that LiveData and launches the matching result launcher. Each launcher
 * callback then calls back into the view model, either to search again or to open the connection
 * screen directly.
 */
package com.renrafen.vending.ui.transaction_history.detail.recharge_detail

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.renrafen.vending.R
import com.renrafen.vending.databinding.RechargeDetailsTransactionBinding
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.base.BaseMvvmFragment
import com.renrafen.vending.ui.otp_foodstamps.OtpActivity
import com.renrafen.vending.ui.transaction_history.NewTransactionHistoryActivity
import com.renrafen.vending.ui.transaction_history.adapter.PurchaseAdapter
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.toFormattedAmount
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import kotlin.math.absoluteValue

@AndroidEntryPoint(BaseMvvmFragment::class)
class RechargeTransactionDetailFragment : Hilt_RechargeTransactionDetailFragment() {

    /**
     * Nulled in onDestroyView, so `binding` throws if it is read before onCreateView or after the
     * view is destroyed.
     */
    private var _binding: RechargeDetailsTransactionBinding? = null
    private val binding: RechargeDetailsTransactionBinding
        get() = _binding!!

    private val viewModel: RechargeTransactionDetailViewModel by viewModels()
    val args: RechargeTransactionDetailFragmentArgs by navArgs()

    private val adapter by lazy { PurchaseAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned root itself.
        _binding = RechargeDetailsTransactionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the listeners are set, so a request posted by a click
        // always has a subscriber.
        observeViewModel()
        setupListeners()
        setUpUi()
    }

    private fun setUpUi() {

        with(binding) {

            val receivedData = args.transaction
            toolbarTitleTxt.text = receivedData.title
            transactionTitle.text = receivedData.subtitle
            // A null time leaves the timestamp text empty; otherwise the value is turned into a
            // Long and treated as epoch milliseconds.
            timestamp.text = receivedData.time?.let {
                FormatUtil.smallDateFromTimeInMillis(it.toLong(), requireContext())
            }
            rechargeMethodText.text = receivedData.method
            // The sign is dropped before formatting, so a stored amount of -25 and one of 25 both
            // display as the formatted 25.
            val amount = BigDecimal(receivedData.amount.absoluteValue).toFormattedAmount()
            rechargeAmountQuantity.text = amount
            // These type strings must match the ones in setupListeners, since the label promises
            // the screen the button opens.
            when (receivedData.type) {
                "API_PURCHASE" -> rechargeButton.text = getString(R.string.history_otp_new_purchase_button)
                "API_RECHARGE" -> rechargeButton.text = getString(R.string.history_otp_new_recharge_button)
                else -> rechargeButton.text = getString(R.string.new_recharge_button)
            }

            // isReverse is nullable; null takes the else branch like false, showing the gradient
            // area and hiding the card button.
            if (receivedData.isReverse == true) {
                bottomGradientLayout.visibility = View.GONE
                cardButton.visibility = View.VISIBLE
            } else {
                bottomGradientLayout.visibility = View.VISIBLE
                cardButton.visibility = View.GONE
            }
        }
    }

    private fun observeViewModel() {
        super.observeViewModel(viewModel)
        viewModel.launchBleLauncherRequest.observe(viewLifecycleOwner) {
            // The intent posted here is the Bluetooth enable request from searchVM.
            bleLaucherRequest.launch(it)
        }

        viewModel.launchLocationPermissionRequest.observe(viewLifecycleOwner) {
            locationPermissionRequest.launch(it)
        }
    }

    /**
     * Declared as a property so it is registered while the fragment is constructed, before it
     * starts. If Bluetooth was enabled and fine location is granted, the search runs again. If
     * fine location is missing, or the user declined to enable Bluetooth, it goes straight to the
     * connection screen with the permission-request flag.
     */
    private val bleLaucherRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it?.let {
                if (it.resultCode == Activity.RESULT_OK) {
                    if (!viewModel.hasGps(requireContext())) {
                        viewModel.goToConnectionActivity(true, false, requireActivity())
                    } else {
                        viewModel.searchVM(requireContext(), requireActivity())
                    }
                } else {
                    viewModel.goToConnectionActivity(true, false, requireActivity())
                }
            }
        }

    /**
     * Granted with Bluetooth on runs the search again, and granted with Bluetooth off asks to
     * enable it. Denied with Bluetooth off also asks to enable it. That result then goes to the
     * connection screen, because hasGps is still false.
     */
    private val locationPermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val fineLocationGranted = result[Manifest.permission.ACCESS_FINE_LOCATION]
        if (fineLocationGranted == true) {
            if (viewModel.checkBlueToothStatus()) {
                viewModel.searchVM(requireContext(), requireActivity())
            } else {
                val blueToothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                bleLaucherRequest.launch(blueToothIntent)
            }
        } else {
            if (viewModel.checkBlueToothStatus()) {
                viewModel.goToConnectionActivity(true, false, requireActivity())
            } else {
                val blueToothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                bleLaucherRequest.launch(blueToothIntent)
            }
        }
    }

    private fun setupListeners() {
        binding.apply {
            toolbar.setNavigationOnClickListener {
                val hostActivity = requireActivity()
                // Back is only forwarded when the host is NewTransactionHistoryActivity; under any
                // other host the tap does nothing.
                if (hostActivity is NewTransactionHistoryActivity) {
                    hostActivity.onBackPressed()
                }
            }

            rechargeButton.setOnClickListener {
                val activity = requireActivity()
                if (activity is NewTransactionHistoryActivity) {
                    when (args.transaction.type) {
                        "API_PURCHASE" -> {
                            val intent = Intent(requireActivity(), OtpActivity::class.java)
                            intent.run {
                                // The purchase and recharge branches differ only in this flag:
                                // false for purchase, true for recharge.
                                putExtra("EXTRAS_RECHARGE_OTP", false)
                                putExtra(FROM_RECHARGE_TRANSACTION_DETAIL, true)
                                putExtra("FROM_HISTORY", 1)
                                startActivity(this)
                            }
                        }

                        "API_RECHARGE" -> {
                            val intent = Intent(requireActivity(), OtpActivity::class.java)
                            intent.run {
                                putExtra("EXTRAS_RECHARGE_OTP", true)
                                putExtra(FROM_RECHARGE_TRANSACTION_DETAIL, true)
                                putExtra("FROM_HISTORY", 1)
                                startActivity(this)
                            }
                        }

                        else -> {
                            val creditRechargeIntent = Intent(
                                requireActivity(),
                                CreditRechargeActivity::class.java
                            )
                            // Started for a result with request code 1, distinct from the 88 that
                            // the view model uses for the connection screen.
                            startActivityForResult(creditRechargeIntent, 1)
                        }
                    }
                }
            }

            cardButton.setOnClickListener {
                // This may do nothing, depending on a stored preference checked in
                // connectionNavigation.
                viewModel.connectionNavigation(requireContext(), requireActivity())
            }
        }
    }

    companion object {
        /**
         * Extra key telling OtpActivity it was opened from this detail screen.
         */
        const val FROM_RECHARGE_TRANSACTION_DETAIL = "FROM_RECHARGE_TRANSACTION_DETAIL"
    }
}
