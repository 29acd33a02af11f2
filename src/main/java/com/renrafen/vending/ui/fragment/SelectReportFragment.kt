/*
 * Shows the list of report types the user can pick and sends each choice on to the matching
 * screen, event or dialog. onViewCreated attaches a SelectReportAdapter and fills it once, and the
 * fault-report and fridge entries depend on the current wallet read from Realm. A tap comes back
 * through onReportItemClick, which switches on the item's integer type. Depending on the type it
 * posts a BusManager event, shows an alert, or starts an activity after checking the network,
 * Bluetooth and location state. The view binding is usable only between onCreateView and
 * onDestroyView.
 */
package com.renrafen.vending.ui.fragment

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSelectReportBinding
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.eventbus.BusManager
import com.renrafen.vending.manager.eventbus.event.OnShowCreditProblemActivity
import com.renrafen.vending.manager.eventbus.event.OnShowSelectVMForReportActivity
import com.renrafen.vending.manager.eventbus.event.OpenReportFaultActivityEvent
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.model.SelectReportItem
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.ReportDiagnosticSelectVMActivity
import com.renrafen.vending.ui.adapter.SelectReportAdapter
import com.renrafen.vending.ui.permissions.PermissionsActivity
import com.renrafen.vending.ui.reports.ReportsActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.os.SettingsHelper
import io.realm.Realm

class SelectReportFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it is
     * in the back stack.
     */
    private var _binding: FragmentSelectReportBinding? = null
    /**
     * Throws if read outside the view lifecycle, for example from a dialog callback that runs
     * after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Built on first use and kept for the fragment's lifetime, so it outlives view recreation and
     * gets reattached by setupListener each time.
     */
    private val adapter by lazy { SelectReportAdapter(::onReportItemClick) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsManager.getInstance(requireContext()).trackScreenView(requireActivity(), this.javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSelectReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be attached to the RecyclerView before fillData submits the list.
        setupListener()
        fillData()
    }

    /**
     * Builds the entries in display order 1, 2, 3, 5, 4, so the type number is not the position.
     * With a wallet that has a main office code and fridge support, all five show up. With no
     * current wallet, only types 1, 3 and 5 show up.
     */
    private fun fillData() {
        val list = arrayListOf<SelectReportItem>()
        list.add(
            SelectReportItem(R.drawable.mp_segnala_credito,
            R.string.credit_problem,
            R.string.credit_problem_subtitle,
                1)
        )
        // The Realm instance is closed by use as soon as the wallet has been checked, so no Realm
        // object escapes this block.
        Realm.getDefaultInstance().use {
            val currentUserWallet = UserWalletDAO.getCurrentWallet(it)

            // The fault report (type 2) is offered only when a current wallet exists and its main
            // office code is set.
            if(currentUserWallet?.walletMainOfficeCod != null) {
                list.add(
                    SelectReportItem(
                        R.drawable.mp_segnala_guasto,
                        R.string.fault_report,
                        R.string.fault_report_subtitle,
                        2
                    )
                )
            }
        }
        list.add(
            SelectReportItem(R.drawable.mp_segnala_esaurito,
            R.string.product_soldout,
            R.string.product_soldout_subtitle,
                3)
        )
        list.add(
            SelectReportItem(R.drawable.mp_segnala_connessione,
            R.string.select_fault_type_smart_label,
            R.string.report_connectivity_check,
                5)
        )
        // Opens a second Realm instance and reads the current wallet again, so the fridge entry is
        // appended after the connectivity entry.
        Realm.getDefaultInstance().use {
            val currentUserWallet = UserWalletDAO.getCurrentWallet(it)

            // The fridge reservation entry (type 4) needs a current wallet with credit fridge
            // support.
            if (currentUserWallet != null && currentUserWallet.walletHasCreditFridgeSupport) {
                list.add(
                    SelectReportItem(
                        R.drawable.mp_start_fridge_list,
                        R.string.report_fridge_reservation_card_title,
                        R.string.report_fridge_reservation_card_sub_title,
                        4
                    )
                )
            }
        }
        adapter.submitList(list)
    }

    private fun setupListener() {
        binding.reportRv.adapter = adapter

        // The toolbar acts as a back button and hands navigation to the hosting activity.
        binding.toolbarLoyalty.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Dispatches on the item's type number. Types not matched by any branch are ignored.
     */
    private fun onReportItemClick(item: SelectReportItem) {
        when (item.type) {
            1 -> {
                // When the brand returned for the logged user is empty, an error dialog is shown
                // instead of the credit flow. The tag check keeps it from being shown twice if one
                // is already attached.
                if (MultiWalletManager.getCurrentWalletBrandByUserId(UserDAO.getLoggedUserId()) == "") {
                    if (requireActivity().supportFragmentManager.findFragmentByTag(NO_WALLET_SEND_CREDIT_PROBLEM_TAG) == null) {
                        showReportErrorCreditProblemAlerDialog()
                    }
                } else {
                    // With a single wallet there is nothing to choose, so the credit problem
                    // screen opens right away.
                    if (UserWalletDAO.walletsSize() == 1) {
                        BusManager.getInstance().post(OnShowCreditProblemActivity())
                    } else {
                        if (requireActivity().supportFragmentManager.findFragmentByTag(
                                CONFIRM_WALLET_SEND_CREDIT_PROBLEM) == null) {
                            // With several wallets but only one activated, this also skips the
                            // choice. Otherwise the user confirms the current wallet or switches
                            // it.
                            if (UserWalletDAO.activatedWalletsSize() == 1) {
                                BusManager.getInstance().post(OnShowCreditProblemActivity())
                            } else {
                                showReportCreditProblemAlerDialog(false)
                            }

                        }
                    }
                }
            }
            2 ->  {
                BusManager.getInstance().post(OpenReportFaultActivityEvent())
            }
            3 -> {
                // Sold-out reports need the network. Offline, a full-screen error with a retry
                // button is shown instead.
                if (NetworkConnectionMonitor.Network.isConnected) {
                    checkMultiplePermissionsAndMoveForward("EXTRA_TO_PRODUCT_SOLD_OUT_ACTIVITY")
                } else {
                    AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                        R.string.generic_something_went_wrong_error,
                        getString(R.string.no_connection_check_app_version),
                        R.string.retry,
                        {
                            // Retry runs the same click again, so connectivity is checked anew on
                            // each attempt.
                            onReportItemClick(item)
                        },
                        R.string.generic_close,
                        null,
                        null)
                }
            }
            4 -> {
                val intent = Intent(requireContext(), ReportsActivity::class.java)
                // Started from the activity rather than the fragment, so the result with request
                // code 4 goes to the activity's onActivityResult.
                requireActivity().startActivityForResult(intent, 4)
            }
            5 -> {
                checkBluetoothStatusThenCheckConnectivity()
            }
        }
    }

    /**
     * The message is formatted with the current wallet's name. The secondary button hands wallet
     * switching to MainPageActivity and does nothing under any other host.
     */
    private fun showReportCreditProblemAlerDialog(show: Boolean) {
        val message: String = String.format(
            resources.getString(R.string.confirm_credit_problem_on_current_wallet_message),
            UserWalletDAO.getWalletNameOfCurrentWallet()
        )
        AlertDialogManager.showNewAlertDialog(
            requireActivity(),
            Alert.SimpleWithMessage(
                titleRes = R.string.notice_dialog_title,
                message = message,
                buttonRes = R.string.confirm_credit_problem_on_current_wallet_ok,
                buttonClick = {
                    BusManager.getInstance().post(OnShowCreditProblemActivity())
                },
                secondaryButtonRes = R.string.confirm_credit_problem_on_current_wallet_confirm,
                secondaryButtonClick = {
                    if (requireActivity() is MainPageActivity) {
                        (requireActivity() as MainPageActivity).changeWalletOnCreditReport(show)
                    }
                }
            )
        )
    }

    /**
     * Only the OK button is set, so the dialog just informs the user and starts nothing.
     */
    private fun showReportErrorCreditProblemAlerDialog() {
        val message: String =
            getString(R.string.no_wallet_to_send_credit_problem_message)
        AlertDialogManager.showNewAlertDialog(requireActivity(),
            Alert.SimpleWithMessage(titleRes = R.string.notice_dialog_title,
                message = message,
                buttonRes = R.string.ok,
                buttonClick = null,
                secondaryButtonRes = null,
                secondaryButtonClick = null)
        )
    }

    /**
     * BLUETOOTH_SCAN is a runtime permission only from Android 12 (API S). On older versions this
     * always returns true.
     */
    private fun hasNearDevicesPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.BLUETOOTH_SCAN
            )
        } else {
            true
        }
    }

    /**
     * If location mode is off, or Bluetooth and the scan permission are not both available, the
     * user is sent to PermissionsActivity with request code 4. Only when all three conditions hold
     * does the flow post the VM selection event with the given extra.
     */
    private fun checkMultiplePermissionsAndMoveForward(extra: String) {
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The adapter is null on devices without Bluetooth, which is treated the same as Bluetooth
        // being off.
        val mBluetoothAdapter = bluetoothManager.adapter
        val isBluetoothEnabled = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled
        val hasFineLocation = hasNearDevicesPermission()
        if (SettingsHelper.getLocationMode(activity) == Settings.Secure.LOCATION_MODE_OFF) {
            val intent = Intent(requireContext(), PermissionsActivity::class.java)
            startActivityForResult(intent, 4)
        } else if (isBluetoothEnabled && hasFineLocation) {
            // bluetooth is enabled, the nearby-devices permission is granted and the location is enabled
            goToVMSelectionActivity(false, isBluetoothEnabled, extra)
         } else {
            val intent = Intent(requireContext(), PermissionsActivity::class.java)
            startActivityForResult(intent, 4)
        }
    }

    /**
     * The connectivity check needs only Bluetooth to be on, with no location or permission check.
     * Otherwise it falls back to PermissionsActivity with request code 4.
     */
    private fun checkBluetoothStatusThenCheckConnectivity() {
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val mBluetoothAdapter = bluetoothManager.adapter
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled) {
            // With Bluetooth on, the diagnostic VM selection screen opens directly, flagged as
            // Bluetooth-enabled, with request code 0.
            val intent = Intent(requireActivity(), ReportDiagnosticSelectVMActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", intent.getStringExtra("EXTRA_DEVICE_ADDRESS"))
            intent.putExtra("EXTRA_IS_BLUETOOTH_ENABLED", true)
            startActivityForResult(intent, 0)
        } else {
            val intent = Intent(requireContext(), PermissionsActivity::class.java)
            startActivityForResult(intent, 4)
        }
    }

    /**
     * Wraps the arguments into an OnShowSelectVMForReportActivity event, and whoever subscribes on
     * the bus performs the navigation. This call passes fromEnableBluetooth as false.
     */
    private fun goToVMSelectionActivity(
        fromEnableBluetooth: Boolean,
        isBluetoothEnabled: Boolean,
        extra: String
    ) {
        BusManager.getInstance().post(OnShowSelectVMForReportActivity(fromEnableBluetooth, extra, isBluetoothEnabled))
    }

    companion object {
        private const val SHOW_FRIDGE_KEY = "SHOW_FRIDGE_KEY"
        /**
         * Fragment tags checked in onReportItemClick before a credit dialog is shown, so the same
         * dialog is not stacked twice.
         */
        private const val NO_WALLET_SEND_CREDIT_PROBLEM_TAG = "NO_WALLET_SEND_CREDIT_PROBLEM_TAG"
        private const val CONFIRM_WALLET_SEND_CREDIT_PROBLEM = "CONFIRM_WALLET_SEND_CREDIT_PROBLEM"

        @JvmStatic
        fun newInstance(showFridgeSection: Boolean) = SelectReportFragment().apply {
            arguments = bundleOf(SHOW_FRIDGE_KEY to showFridgeSection)
        }
    }
}
