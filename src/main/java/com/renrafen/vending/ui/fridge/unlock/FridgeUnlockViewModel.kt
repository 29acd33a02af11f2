/*
 * Drives a fridge unlock over Bluetooth LE. It picks a payment mode or goes straight to
 * connecting, then reacts to GATT state changes by running service discovery, notification
 * subscription and a welcome write. It handles lock notifications coming back from the machine. On
 * any disconnect it either reconnects automatically or ends the session with the backend, which
 * refreshes wallet credit or cancels the pre-authorisation. Connection-state and notification
 * events that the session manager sends into two channels are collected in init and routed to
 * handleBleState and startNotificationFlow. vm, mode and the flags are shared by all paths, so
 * init (or proceedToConnection) must run before any event arrives.
 */
package com.renrafen.vending.ui.fridge.unlock

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.manager.bluetooth.BluetoothResult
import com.renrafen.vending.manager.bluetooth.VmNotification
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.FridgeRepository
import com.renrafen.vending.ui.base.BaseConnectionViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager
import com.renrafen.vending.util.BleUtils
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents.Events
import com.renrafen.vending.util.logger.logdatamodel.ConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.ConnectionSuccessfulData
import com.renrafen.vending.util.logger.logdatamodel.EndConnectionData
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * Hilt injects the adapter as nullable; a null adapter is treated like disabled Bluetooth in
 * connectToBleDevice.
 */
@HiltViewModel
class FridgeUnlockViewModel @Inject constructor(
    private val bleSessionManager: BleSessionManager,
    private val bluetoothAdapter: BluetoothAdapter?,
    override val repository: FridgeRepository,
    private var bleConnectionStats: BleConnectionStats
) :
    BaseConnectionViewModel(bleConnectionStats) {

    /**
     * Set by init; every BLE and backend step reads it, so touching it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vm: VendingMachine
    /**
     * Stays null until a mode is chosen or passed in; the ACK and welcome writes dereference it
     * with !!, so they need a connection started with a mode.
     */
    private var mode: VmMode? = null

    /**
     * Incremented only on disconnect events in handleBleState, and compared against
     * MAX_CONNECTION_AUTO_RETRY in disconnectBleDevice to decide whether to reconnect.
     */
    private var connectionAttemptFailedCount = 0
    /**
     * Once true, any later disconnect shows the timeout dialog instead of retrying.
     */
    private var fridgeUnlocked = false
    /**
     * Set when the machine reports code 2; it stops automatic reconnects and skips the generic
     * error screen at teardown.
     */
    private var fridgeErrorShown = false
    /**
     * Read at teardown: when true the purchase list is fetched, otherwise the pre-authorisation is
     * cancelled.
     */
    private var writeWelcomeSuccess = false

    /**
     * LiveData objects are created on first access; postValue is used throughout because updates
     * come from coroutines.
     */
    val successAnimationVisible by lazy { MutableLiveData<Boolean>() }
    val descriptionVisible by lazy { MutableLiveData<Boolean>() }
    val loadingVisible by lazy { MutableLiveData<Boolean>() }
    val titleSerialText by lazy { MutableLiveData<Pair<Int, String?>>() }

    /**
     * Emitted for notification code 3, so the screen can move on with the machine and the chosen
     * mode.
     */
    val connectionNavigation by lazy { MutableLiveData<Event<Pair<VendingMachine, VmMode>>>() }

    // Bluetooth
    private val bluetoothStateChannel = Channel<BluetoothResult.ConnectionState>(Channel.UNLIMITED)
    /**
     * UNLIMITED capacity means the session manager's sends never suspend; each collector below
     * handles its events one at a time, in arrival order.
     */
    private val creditNotificationChannel = Channel<VmNotification>(Channel.UNLIMITED)
    val bluetoothSettingsRequest by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * The collectors are launched before the channels are handed to the session manager, and they
     * live until viewModelScope is cancelled.
     */
    init {
        // init channels
        viewModelScope.launch {
            creditNotificationChannel.consumeAsFlow().collect {
                startNotificationFlow(it)
            }
        }
        viewModelScope.launch {
            bluetoothStateChannel.consumeAsFlow().collect {
                handleBleState(it)
            }
        }
        bleSessionManager.initChannels(bluetoothStateChannel, creditNotificationChannel)

    }

    /**
     * Every handled notification type hides the loader and is acknowledged with
     * writeAckCharacteristic; only LOCK codes change the UI. Unknown LOCK codes and other types
     * are ignored without an ACK.
     */
    private suspend fun startNotificationFlow(creditNotification: VmNotification) {

        when (creditNotification.type) {
            BleUtils.BleNotificationType.LOCK -> {
                loadingVisible.postValue(false)
                when (creditNotification.code) {
                    // Code 0 marks the fridge as unlocked, shows the success animation and shows a
                    // title built from the machine's display name.
                    0 -> {
                        fridgeUnlocked = true
                        Log.i(TAG, "unlock complete")
                        successAnimationVisible.postValue(true)
                        descriptionVisible.postValue(true)
                        titleSerialText.postValue(Pair(R.string.micro_market_scan_unlocked_title,
                            vm.nameToShow))
                        // write the unlock ACK
                        bleSessionManager.writeAckCharacteristic(true,
                            creditNotification,
                            0,
                            vm,
                            mode!!)
                    }
                    // Code 3 acknowledges and then navigates on, without setting fridgeUnlocked.
                    3 -> {
                        Log.i(TAG, "open complete")
                        // write the unlock ACK
                        bleSessionManager.writeAckCharacteristic(true,
                            creditNotification,
                            0,
                            vm,
                            mode!!)
                        connectionNavigation.postValue(Event(Pair(vm, mode!!)))
                    }
                    // Code 2 sets fridgeErrorShown first, so the dialog's close button leads
                    // disconnectBleDevice straight to ending the connection, with no reconnect.
                    2 -> {
                        Log.i(TAG, "open complete")
                        fridgeErrorShown = true
                        alertDialog.postValue(
                            Event(
                                Alert.Fullscreen(
                                    titleRes = R.string.generic_something_went_wrong_error,
                                    messageRes = R.string.fridge_unlock_already_opened,
                                    primaryButtonRes = R.string.generic_close,
                                    primaryButtonClick = {
                                        disconnectBleDevice("MODULE")
                                    }
                                )
                            )
                        )
                        bleSessionManager.writeAckCharacteristic(true,
                            creditNotification,
                            0,
                            vm,
                            mode!!)
                    }
                    // Code 1 is only logged and acknowledged; no UI state changes.
                    1 -> {
                        Log.i(TAG, "unlock failed")
                        bleSessionManager.writeAckCharacteristic(true,
                            creditNotification,
                            0,
                            vm,
                            mode!!)
                    }
                    else -> {
                        /* do nothing */
                    }
                }
            }
            BleUtils.BleNotificationType.SESSION -> {
                loadingVisible.postValue(false)
                bleSessionManager.writeAckCharacteristic(true,
                    creditNotification,
                    0,
                    vm,
                    mode!!)
            }
            BleUtils.BleNotificationType.FAULT -> {
                loadingVisible.postValue(false)
                bleSessionManager.writeAckCharacteristic(true,
                    creditNotification,
                    0,
                    vm,
                    mode!!)
            }
            else -> {
                /* do nothing */
            }
        }
    }

    /**
     * The three steps must run in order: services are discovered, then notifications are
     * subscribed, then the welcome is written. The first false result or any exception stops the
     * flow and disconnects, and writeWelcomeSuccess is set only when all three succeed.
     */
    private suspend fun beginBluetoothFlow() {
        try {
            val serviceDiscovered = bleSessionManager.discoverServices()
            Log.d(TAG, "serviceDiscovered $serviceDiscovered")

            if (!serviceDiscovered) {
                disconnectOnBleError()
                return
            }

            val setupSuccess = bleSessionManager.subscribeToCreditNotification()
            Log.d(TAG, "setupSuccess $setupSuccess")

            // if subscribing was not completed successfully, disconnect
            if (!setupSuccess) {
                disconnectOnBleError()
                return
            }

            val welcomeWritten = bleSessionManager.writeWelcomeCharacteristic(vm, mode!!)
            Log.d(TAG, "welcomeWritten $welcomeWritten")

            if (!welcomeWritten) {
                disconnectOnBleError()
                return
            }
            writeWelcomeSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
            disconnectOnBleError()
        }
    }

    /**
     * Teardown caused by local BLE failures uses the "OTHER" cause and does not raise
     * connectionAttemptFailedCount, so disconnectBleDevice may still reconnect.
     */
    private fun disconnectOnBleError() {
        loadingVisible.postValue(false)
        disconnectBleDevice("OTHER")
    }

    /**
     * A null mode means the user must still choose one, so the wallet is switched and the usage
     * check runs; otherwise the connection starts at once. Only fridgeUnlocked and
     * fridgeErrorShown are reset here.
     */
    suspend fun init(vm: VendingMachine, modeSelected: VmMode?, activity: Activity) {
        fridgeErrorShown = false
        fridgeUnlocked = false
        this.vm = vm

        if (modeSelected == null) {
            repository.switchCurrentWallet(vm.brand, SwitchWalletType.FRIDGE_SCAN)
            // check user credit
            checkPossibleVmUse(vm, false, activity)
        } else {
            mode = modeSelected
            connectToBleDevice(vm.bleAddress)
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun connectToBleDevice(bleAddress: String) {
        // A disabled or missing adapter shows a prompt whose buttons either request the Bluetooth
        // settings or close the screen; no connection is attempted.
        if (bluetoothAdapter?.isEnabled != true) {
            alertDialog.postValue(
                Event(
                    Alert.Animated(
                        titleRes = R.string.notice_dialog_title,
                        messageRes = R.string.bluetooth_enable_request,
                        lottieAnimationRes = R.raw.alert_dark,
                        primaryButtonRes = R.string.generic_enable,
                        primaryButtonClick = { bluetoothSettingsRequest.postValue(Event(Unit)) },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
        } else {
            loadingVisible.postValue(true)
            // The state returned by connect is handled directly, and later changes arrive through
            // bluetoothStateChannel, so both paths end in handleBleState.
            val connectionState = bleSessionManager.connect(bleAddress)
            handleBleState(connectionState)
        }
    }

    /**
     * Only two cases act: GATT_SUCCESS with STATE_CONNECTED starts the setup flow, and newState 0
     * (STATE_DISCONNECTED) counts a failed attempt and tears down. Every other combination, such
     * as connecting states, is only logged.
     */
    private suspend fun handleBleState(connectionState: BluetoothResult.ConnectionState) {

        val gattStatus = connectionState.status
        val newState = connectionState.newState

        Log.d(TAG,
            "handleBleState(gattStatus: $gattStatus newState: $newState)")

        when {
            // connection is successful
            gattStatus == BluetoothGatt.GATT_SUCCESS
                    && newState == BluetoothProfile.STATE_CONNECTED -> {

                EventsLog.logEvent(Events.CONNECTION_SUCCESSFUL,
                    ConnectionSuccessfulData(vm.bleAddress))

                // The connected flag is set on both the session manager and the application object
                // before setup begins.
                bleSessionManager.bleConnected = true
                SmartVendingApplication.bleConnected = true
                beginBluetoothFlow()
            }

            // disconnection is complete
            newState == 0 -> {
                connectionAttemptFailedCount++
                loadingVisible.postValue(false)

                // Status 19 and statuses 133/129 all tear down with cause "MODULE", but only
                // 133/129 log a CONNECTION_ERROR event; any other status uses "OTHER".
                when (gattStatus) {
                    19 -> {
                        disconnectBleDevice("MODULE")
                    }
                    133, 129 -> {
                        EventsLog.logEvent(Events.CONNECTION_ERROR,
                            ConnectionErrorData(vm.bleAddress, gattStatus))
                        disconnectBleDevice("MODULE")
                    }

                    else -> {
                        disconnectBleDevice("OTHER")
                    }
                }
            }
        }
    }


    /**
     * The GATT connection is closed first in every case, then one of three outcomes follows. After
     * an unlock, a dialog is shown whose button ends the session. With no error shown and at most
     * MAX_CONNECTION_AUTO_RETRY failures counted, it reconnects. Otherwise it ends the session,
     * adding a generic error screen that closes the activity when no fridge error was shown.
     */
    private fun disconnectBleDevice(
        disconnectionCause: String
    ) {
        // always close the gattServer connection
        bleSessionManager.disconnectGattServer()

        if (fridgeUnlocked) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.fridge_timeout_not_opened_title,
                        R.string.fridge_no_qrcode_timeout_not_opened_message,
                        R.string.generic_close,
                        {
                            viewModelScope.launch {
                                callEndConnectionAndCancelPreAuth(disconnectionCause)
                            }
                        }
                    )
                )
            )
        } else if (!fridgeErrorShown && connectionAttemptFailedCount <= MAX_CONNECTION_AUTO_RETRY) {
            viewModelScope.launch {
                connectToBleDevice(vm.bleAddress)
            }
        } else {
            if (fridgeErrorShown) {
                viewModelScope.launch {
                    callEndConnectionAndCancelPreAuth(disconnectionCause)
                }
            } else {
                viewModelScope.launch {
                    callEndConnectionAndCancelPreAuth(disconnectionCause)
                    showGenericErrorFullScreen { closeNavigation.postValue(Event(Unit)) }
                }
            }
        }
    }

    /**
     * Maps the stored connection setting 0, 1 or 2 to its log label; any other value logs an empty
     * string.
     */
    private fun logDisconnectionSetting(): String {
        return when (UserDAO.getConnectionSetting()) {
            0 -> {
                "DISCONNECT_EVER"
            }
            1 -> {
                "DISCONNECT_NEVER"
            }
            2 -> {
                "ASK_EVERY_TIME"
            }
            else -> ""
        }
    }

    /**
     * The END_CONNECTION event is logged and the backend session is ended, storing any survey list
     * it returns. For vmType 8 with a chosen mode, pre-authorisation is then settled. After a
     * successful welcome write the purchase list is fetched and the wallet credit is updated when
     * the payment type is WALLET; otherwise the pre-auth is cancelled and the returned credit is
     * applied only for WalletMode.
     */
    private suspend fun callEndConnectionAndCancelPreAuth(disconnectionCause: String) {
        EventsLog.logEvent(Events.END_CONNECTION,
            EndConnectionData(
                bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
                disconnectionCause = disconnectionCause,
                disconnectionSetting = logDisconnectionSetting()
            ))
        showLoading.postValue(Event(true))
        val endConnectionCallResult = repository.endConnection(vm)
        showLoading.postValue(Event(false))
        // A failed endConnection does not stop the pre-auth handling below.
        if (endConnectionCallResult is ResultWrapper.Success) {
            if (endConnectionCallResult.response.surveyList != null) {
                SurveyAlertManager.setSurveyList(endConnectionCallResult.response.surveyList!!)
            }
        }
        // manage pre auth, if needed
        if (vm.vmType == 8) {
            if (mode != null) {
                if (writeWelcomeSuccess) {
                    // Modes other than WalletMode and CreditCardMode send an empty payment-mode
                    // string.
                    val paymentMode = when (mode) {
                        is WalletMode -> {
                            "WALLET"
                        }
                        is CreditCardMode -> {
                            "CREDIT_CARD"
                        }
                        else -> {
                            ""
                        }
                    }
                    showLoading.postValue(Event(true))
                    val userCallResult = repository.getPurchaseList(vm, paymentMode)
                    showLoading.postValue(Event(false))
                    if (userCallResult is ResultWrapper.Success) {
                        userCallResult.response.paymentMethod.paymentMethodCredit.let { newCredit ->
                            if (userCallResult.response.paymentMethod.paymentMethodType == "WALLET" && newCredit != null) {
                                repository.updateLocalWalletCredit(newCredit)
                            }

                        }
                    }
                } else {
                    // cancel pre auth
                    showLoading.postValue(Event(true))
                    val preAuthDeleteResult = repository.cancelPreAuth(vm, mode!!)
                    showLoading.postValue(Event(false))
                    if (preAuthDeleteResult is ResultWrapper.Success) {
                        preAuthDeleteResult.response.walletCredit?.let { newCredit ->
                            if (mode is WalletMode) {
                                repository.updateLocalWalletCredit(newCredit)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same connection start as init with a non-null mode: the mode is stored before connecting,
     * because the welcome and ACK writes need it.
     */
    override suspend fun proceedToConnection(vm: VendingMachine, modeSelected: VmMode) {
        mode = modeSelected
        connectToBleDevice(vm.bleAddress)
    }

    override fun onCreditCardFlowInterrupted() {
        // close the activity
        closeNavigation.postValue(Event(Unit))
    }

    /**
     * The chosen mode is stored before the selection is handed on, so a later bottomSheetDismissed
     * keeps the screen open.
     */
    suspend fun onModeClicked(mode: VmMode, activity: Activity) {
        this.mode = mode
        selectVmModeAndProceed(vm, mode, activity = activity)
    }

    suspend fun addCardClicked(activity: Activity, creditCardMode: CreditCardMode) {
        mode = creditCardMode
        selectVmModeAndProceed(vm, creditCardMode, activity = activity)
    }

    /**
     * Dismissing the mode sheet closes the screen only if no mode has been chosen yet.
     */
    fun bottomSheetDismissed() {
        if (mode == null) {
            // close the screen
            closeNavigation.postValue(Event(Unit))
        } else {
            // do nothing
        }
    }

    fun backPressed() {
        // do nothing
    }

    companion object {
        private const val TAG = "FridgeUnlock"
        /**
         * The retry check uses <=, so this allows two automatic reconnects after disconnect
         * events.
         */
        private const val MAX_CONNECTION_AUTO_RETRY = 2
    }
}
