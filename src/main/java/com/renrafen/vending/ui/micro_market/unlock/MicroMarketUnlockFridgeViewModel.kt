/*
 * Unlocks a micro-market fridge. It asks the backend to start a connection session, connects to
 * the fridge over Bluetooth LE and reacts to the door notifications the fridge sends. A call to
 * init parses the machine from its BLE name and address, switches the wallet, loads display info
 * and calls startConnection. startConnection then asks for a card, shows a server message, or
 * stores the session key and connects. Connection state changes and fridge notifications arrive
 * from BleSessionManager through two channels, each drained in arrival order by its own coroutine.
 * Disconnects are retried a fixed number of times, and every outcome reaches the view only through
 * the LiveData fields and alertDialog.
 */
package com.renrafen.vending.ui.micro_market.unlock

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.CreditCardManager.CreditCardResult
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.manager.bluetooth.BluetoothResult
import com.renrafen.vending.manager.bluetooth.VmNotification
import com.renrafen.vending.manager.crypto.CryptoManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.BleUtils.BleNotificationType
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.ConnectionSuccessfulData
import com.renrafen.vending.util.logger.logdatamodel.FridgeStatusData
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.util.logger.logdatamodel.UserBannedData
import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.StartConnectionResponse
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Holds per-screen session state in plain fields. vm and mode are set by startConnection and must
 * be set before any BLE state or notification is handled, because those handlers read them with no
 * checks.
 */
@HiltViewModel
class MicroMarketUnlockFridgeViewModel @Inject constructor(
    private val bleSessionManager: BleSessionManager,
    private val bluetoothAdapter: BluetoothAdapter?,
    private val repository: MicroMarketRepository
) : BaseViewModel() {

    companion object {
        private const val TAG = "UnlockFridge - Test"
        /**
         * Compared against connectionAttemptFailedCount with <=, so the first and second failed
         * attempts each start a new startConnection, and from the third on a full-screen error is
         * shown.
         */
        private const val MAX_CONNECTION_AUTO_RETRY = 2
    }

    /**
     * Assigned in startConnection only after the backend call succeeds; retrieveVmInfo fills
     * serial, name and logo into the same object, possibly later.
     */
    private lateinit var vm: VendingMachine
    /**
     * Read from the repository just before connecting; the ack and welcome writes unwrap it with
     * !!, so it must be non-null by the time the GATT link is up.
     */
    private var mode: VmMode? = null
    /**
     * Set when the fridge reports LOCK code 2 and reset by init.
     */
    private var fridgeErrorShown = false
    /**
     * Set on LOCK code 0; once true, any later disconnect shows the not-opened timeout alert
     * instead of retrying.
     */
    private var fridgeUnlocked = false
    /**
     * Incremented on every disconnected state; init does not clear it, so the retry budget spans
     * the life of the view model.
     */
    private var connectionAttemptFailedCount = 0

    /**
     * Unlimited buffers let BleSessionManager send without suspending; items wait here until the
     * consumer loops started in init take them.
     */
    private val creditNotificationChannel = Channel<VmNotification>(Channel.UNLIMITED)
    private val bluetoothStateChannel = Channel<BluetoothResult.ConnectionState>(Channel.UNLIMITED)
    /**
     * Rendezvous channel: a send suspends until a receiver is waiting, which addCardClicked
     * provides right after starting the card flow.
     */
    private val addCardResultChannel = Channel<CreditCardResult>(Channel.RENDEZVOUS)

    /**
     * Each LiveData is created on first access; values are set with postValue, so they can come
     * from any thread and only the latest pending value reaches observers.
     */
    val vmInfoChanged by lazy { MutableLiveData<VendingMachine>() }
    val successAnimationVisible by lazy { MutableLiveData<Boolean>() }
    val descriptionVisible by lazy { MutableLiveData<Boolean>() }
    val loadingVisible by lazy { MutableLiveData<Boolean>() }
    val titleSerialText by lazy { MutableLiveData<Pair<Int, String>>() }
    val proceedToCartNavigation by lazy { MutableLiveData<Event<VendingMachine>>() }
    val addCardSheet by lazy { MutableLiveData<Event<Pair<VendingMachine, String?>>>() }
    val addCardSheetVisible by lazy { MutableLiveData<Event<Boolean>>() }
    val showCloudPaymentsAlert by lazy { MutableLiveData<Event<Unit>>() }
    val userBanned by lazy { MutableLiveData<Event<Unit>>() }
    val bluetoothSettingsRequest by lazy { MutableLiveData<Event<Unit>>() }
    val openChromeTab by lazy { MutableLiveData<Event<String>>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Starts one consumer per channel in viewModelScope before passing the channels to the
     * manager; each loop handles items one at a time in send order and stops when the scope is
     * cancelled.
     */
    init {
        run {
            viewModelScope.launch {
                for(blueState in bluetoothStateChannel){
                    handleBleState(blueState)
                }
            }
            viewModelScope.launch {
                for(creditNotification in creditNotificationChannel){
                    startNotificationFlow(creditNotification)
                }
            }
        }
        bleSessionManager.initChannels(
            bluetoothStateChannel = bluetoothStateChannel,
            creditNotificationChannel = creditNotificationChannel
        )
    }

    /**
     * SESSION and FAULT notifications only hide loading and are acknowledged. LOCK is logged with
     * its code and the fridge address, then handled by code. Other types are ignored.
     */
    private suspend fun startNotificationFlow(creditNotification: VmNotification) {
        Log.i(TAG, "notification flow $creditNotification")
        when (creditNotification.type) {
            BleNotificationType.SESSION -> {
                loadingVisible.postValue(false)
                bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode!!)
            }
            BleNotificationType.FAULT -> {
                loadingVisible.postValue(false)
                bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode!!)
            }
            BleNotificationType.LOCK -> {
                loadingVisible.postValue(false)
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_STATUS,
                    FridgeStatusData(
                        creditNotification.code,
                        vm.bleAddress
                    )
                )
                Log.d(TAG, creditNotification.code.toString())
                // Codes outside 0 to 3 get neither a UI change nor an acknowledgement.
                when (creditNotification.code) {
                    0 -> { //unlock complete
                        Log.i(TAG, "unlock complete")
                        // Marks success so that a later disconnect shows the not-opened timeout
                        // alert rather than retrying; nameToShow is the value retrieveVmInfo
                        // copied in.
                        fridgeUnlocked = true
                        successAnimationVisible.postValue(true)
                        descriptionVisible.postValue(true)
                        titleSerialText.postValue(Pair(R.string.micro_market_scan_unlocked_title, vm.nameToShow!!))

                        bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode!!)
                    }
                    1 -> { //unlock failed
                        Log.i(TAG, "unlock failed")
                        bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode!!)
                    }
                    2 -> { //open complete
                        Log.i(TAG, "open complete")
                        // Set before the alert is posted, so a disconnect that follows returns
                        // early in disconnectBleDevice instead of retrying or posting another
                        // alert.
                        fridgeErrorShown = true
                        alertDialog.postValue(Event(Alert.Fullscreen(
                            R.string.generic_something_went_wrong_error,
                            R.string.fridge_unlock_already_opened,
                            R.string.generic_got_it_button,
                            {
                                closeNavigation.postValue(Event(Unit))
                            },
                            null,
                                {
                                }
                        )))

                        bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode!!)
                    }
                    3 -> { //open complete
                        Log.i(TAG, "open complete")
                        // Acknowledges and navigates to the cart only while the link is flagged as
                        // connected; otherwise the notification is dropped with no
                        // acknowledgement.
                        if (bleSessionManager.bleConnected) {
                            bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode!!)
                            proceedToCartNavigation.postValue(Event(vm))
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs once the GATT link reports connected. It discovers services, subscribes to the credit
     * notification, then writes the welcome characteristic. Each step runs only if the previous
     * one returned true, and any false or thrown exception closes the GATT connection.
     */
    private suspend fun beginBluetoothFlow() {
        try {
            val serviceDiscovered = bleSessionManager.discoverServices()
            Log.d(TAG, "serviceDiscovered $serviceDiscovered")

            if (serviceDiscovered) {
                val setupSuccess = bleSessionManager.subscribeToCreditNotification()
                Log.d(TAG, "setupSuccess $setupSuccess")
                if (setupSuccess) {
                    val welcomeWritten = bleSessionManager.writeWelcomeCharacteristic(vm, mode!!)
                    Log.d(TAG, "welcomeWritten $welcomeWritten")
                    if(!welcomeWritten){
                        disconnectOnBleError()
                    }
                } else {
                    disconnectOnBleError()
                }
            } else {
                disconnectOnBleError()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            disconnectOnBleError()
        }
    }

    private fun disconnectOnBleError() {
        bleSessionManager.disconnectGattServer()
    }

    /**
     * Entry point for each scan. It clears both fridge flags and shows loading, then switches to
     * the wallet of the parsed machine's brand before startConnection, which reads the current
     * wallet. retrieveVmInfo is launched and not awaited, so display info may arrive before or
     * after the connection result.
     */
    suspend fun init(bleName: String, bleAddress: String) {
        fridgeErrorShown = false
        fridgeUnlocked = false
        loadingVisible.postValue(true)
        val vm = VmUtil.parseVendingMachine(bleAddress, bleName)
        repository.switchCurrentWallet(vm.brand, SwitchWalletType.FRIDGE_SCAN)

        retrieveVmInfo(vm)
        startConnection(vm)
    }

    /**
     * Looks up server info for this machine and copies serial, display name and logo into the
     * passed object when an entry's bleAddress equals the cleaned MAC. vmInfoChanged is posted
     * either way, with the fields unchanged when nothing matches.
     */
    private fun retrieveVmInfo(vm: VendingMachine) {
        viewModelScope.launch {
            // use closes the Realm instance even when the lookup throws.
            Realm.getDefaultInstance().use { realm ->
                repository.retrieveVmInfos(listOf(vm), realm)
                    .firstOrNull { it.bleAddress == FormatUtil.cleanMacAddress(vm.bleAddress) }
                    ?.let { vm.vmSerial = it.serial; vm.nameToShow = it.nameToShow; vm.logoUrl = it.logoUrl }
            }
            vmInfoChanged.postValue(vm)
        }
    }

    /**
     * Checks run in a fixed order: network, then pending transaction recovery, then the
     * start-connection call. Each failure posts an alert and returns, so nothing below runs
     * without a successful start response.
     */
    private suspend fun startConnection(vm: VendingMachine) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The retry button relaunches this whole method in viewModelScope, which repeats every
            // check.
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.vm_connection,
                R.string.retry,
                { viewModelScope.launch { startConnection(vm) } },
                R.string.generic_close,
                { closeNavigation.postValue(Event(Unit)) }
            )))
            return
        }
        if(!repository.recoveryTransactions()) {
            showGenericErrorFullScreen {
                closeNavigation.postValue(Event(Unit))
            }
            return
        }
        val startConnectionResponse: StartConnectionResponse
        val startConnectionResult: ResultWrapper<StartConnectionResponse> = wrapApiCall { repository.startConnection(vm, false) }

        if (startConnectionResult is ResultWrapper.Error) {
            val exception = startConnectionResult.error
            // A 403 from the server is treated as a ban. It is logged with the current wallet
            // brand, and userBanned is posted instead of the generic error.
            if (exception is HttpException && exception.code() == 403) {
                EventsLog.logEvent(LoggableEvents.Events.USER_BANNED, UserBannedData(UserWalletDAO.getCurrentWalletBrand()))
                userBanned.postValue(Event(Unit))
            } else {
                showGenericErrorFullScreen {
                    closeNavigation.postValue(Event(Unit))
                }
            }
            return
        } else if (startConnectionResult is ResultWrapper.Success) {
            startConnectionResponse = startConnectionResult.response
        } else {
            // Any other wrapper case ends the call without posting anything.
            return
        }
        // Set before branching, so addCardClicked, which reads vm, also works on the add-card
        // path.
        this.vm = vm
        // The result string picks the path. ADD_CARD asks for a card. Any other value with a
        // non-empty message shows that message. Otherwise the value itself is used as the session
        // key.
        if (startConnectionResponse.result == "ADD_CARD") {
            Realm.getDefaultInstance().use { realm ->
                val wallet = UserWalletDAO.getCurrentWallet(realm)
                // Wallets whose recharge service matches this value get a separate alert instead
                // of the add-card sheet.
                if (wallet.walletOnlineRechargeService.equals("CLOUD_PAYMENTS")) {
                    showCloudPaymentsAlert.postValue(Event(Unit))
                } else {
                    addCardSheetVisible.postValue(Event(true))
                    addCardSheet.postValue(Event(Pair(vm, startConnectionResponse.message)))
                }
            }
        } else {
            if (!startConnectionResponse.message.isNullOrEmpty()) {
                EventsLog.logEvent(
                    LoggableEvents.Events.START_CONNECTION_ERROR,
                    StartConnectionErrorData(
                        FormatUtil.cleanMacAddress(vm.bleAddress),
                        "START_CONNECTION_GENERIC_ERROR"
                    )
                )
                val title: Int
                Realm.getDefaultInstance().use { realm ->
                    val wallet = UserWalletDAO.getCurrentWallet(realm)
                    // The title depends on the wallet's recharge service; the message text comes
                    // from the server, and the button closes the screen.
                    title = if (wallet.walletOnlineRechargeService.equals("CLOUD_PAYMENTS")) R.string.cloud_payments_request_method_title else R.string.notice_dialog_title
                    alertDialog.postValue(
                        Event(Alert.SimpleWithMessage(
                            title,
                            startConnectionResponse.message,
                            buttonClick = { closeNavigation.postValue(Event(Unit)) }
                        ))
                    )
                }
            } else {
                // Clears the previous key before storing the result as the current encrypted
                // symmetric key, so a retry does not keep the last session's key.
                CryptoManager.getInstance().clearKey()
                CryptoManager.getInstance().setmCurrentAesSymmetricCryptedKey(
                    startConnectionResponse.result)
                // Wallet credit and free-vend data are aligned with the response, and the session
                // token and mode are taken, all before connecting.
                repository.alignWalletCreditAndFreeVend(startConnectionResponse, vm.bleName)
                vm.sessionToken = (startConnectionResponse.sessionToken)

                mode = repository.getWalletMode()
                this.vm = vm
                val fridgeDoorLockedTime = startConnectionResponse.fridgeDoorLockedTime
                if (fridgeDoorLockedTime != null) {
                    // Saved only when the response carries a value; otherwise the previously saved
                    // timeout stays.
                    SharedPreferenceManager.get().save("FRIDGE_DOOR_UNLOCK_TIMEOUT", fridgeDoorLockedTime)
                }
                connectToBleDevice(vm.bleAddress)
            }
        }
    }

    private suspend fun connectToBleDevice(bleAddress: String) {
        // A null adapter or disabled Bluetooth stops here with an alert. Enable posts
        // bluetoothSettingsRequest, and Close only hides the loading indicator, leaving the screen
        // open.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            alertDialog.postValue(Event(Alert.Animated(
                R.string.notice_dialog_title,
                R.string.bluetooth_enable_request,
                R.raw.alert_dark,
                R.string.generic_enable,
                {bluetoothSettingsRequest.postValue(Event(Unit))},
                R.string.generic_close,
                { loadingVisible.postValue(false) }
            )))
            return
        }
        // The state returned by connect is handled directly here; later changes arrive through
        // bluetoothStateChannel and reach the same handler.
        val connectionState =
            bleSessionManager.connect(bleAddress = bleAddress)
        handleBleState(connectionState)
    }

    /**
     * Only two cases act. Success with STATE_CONNECTED marks the link connected in both the
     * manager and the application, then starts GATT setup. STATE_DISCONNECTED with any status
     * counts a failed attempt and goes to disconnectBleDevice. Other state changes are only
     * logged.
     */
    private suspend fun handleBleState(connectionState: BluetoothResult.ConnectionState) {
        val status = connectionState.status
        val newState = connectionState.newState
        Log.d(TAG, "handleBleState(gattStatus: $status newState: $newState)")
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
            EventsLog.logEvent(LoggableEvents.Events.CONNECTION_SUCCESSFUL, ConnectionSuccessfulData(vm.bleAddress))
            bleSessionManager.bleConnected = true
            SmartVendingApplication.bleConnected = true

            beginBluetoothFlow()
            return
        }
        if (newState == BluetoothGatt.STATE_DISCONNECTED) { //disconnected
            connectionAttemptFailedCount++
            loadingVisible.postValue(false)

            when (status) {
                // Only these two statuses are logged as connection errors, with the fridge address
                // and status.
                129, 133 -> { //GATT_INTERNAL_ERROR and GATT_ERROR
                    EventsLog.logEvent(
                        LoggableEvents.Events.CONNECTION_ERROR,
                        ConnectionErrorData(vm.bleAddress, status)
                    )
                    disconnectBleDevice("MODULE")
                }
                19 -> { //CONN_TERMINATE_PEER_USER
                    disconnectBleDevice("MODULE")
                }
                else -> {
                    disconnectBleDevice("OTHER")
                }
            }
        }
    }

    /**
     * Closes GATT, then picks one outcome in this order: the not-opened timeout alert if unlocking
     * succeeded, a new startConnection while the failed count is at most two, and otherwise the
     * generic error. For example, a third disconnect without unlock has count 3 and ends on the
     * error screen.
     */
    private fun disconnectBleDevice(disconnectionCause: String) {
        bleSessionManager.disconnectGattServer()
        // Once the already-opened error is on screen, the disconnect starts nothing new.
        if (fridgeErrorShown) return
        if(fridgeUnlocked){
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.fridge_timeout_not_opened_title,
                R.string.fridge_no_qrcode_timeout_not_opened_message,
                R.string.generic_close,
                {
                    closeNavigation.postValue(Event(Unit))
                }
            )))
        } else if (connectionAttemptFailedCount <= MAX_CONNECTION_AUTO_RETRY) {
            // A retry goes back to the backend call, not just the BLE connect, so a new session
            // key and token are fetched.
            viewModelScope.launch {
                startConnection(vm)
            }
        }
        else {
            viewModelScope.launch {
                showGenericErrorFullScreen() {
                    closeNavigation.postValue(Event(Unit))
                }
            }
        }
    }

    /**
     * Closes the GATT link when the owning screen tears down.
     */
    fun onDestroy(){
        bleSessionManager.disconnectGattServer()
    }

    /**
     * Hides the sheet, then requests pre-authorisation for vm, which startConnection must already
     * have set. A non-ok result shows the server message or the generic error, both of which close
     * the screen. An ok result is routed by the wallet's recharge service.
     */
    suspend fun addCardClicked(activity: Activity) {
        addCardSheetVisible.postValue(Event(false))
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }
        showLoading.postValue(Event(true))
        val connectionPreAuthResultWrapper = wrapApiCall { repository.addCreditCard(vm) }
        showLoading.postValue(Event(false))
        if (connectionPreAuthResultWrapper is ResultWrapper.Error) {
            showGenericErrorFullScreen {
                closeNavigation.postValue(Event(Unit))
            }
            return
        } else if (connectionPreAuthResultWrapper !is ResultWrapper.Success) {
            return
        }

        val connectionPreAuthResponse = connectionPreAuthResultWrapper.response as ConnectionPreAuthResponse
        if (!connectionPreAuthResponse.result.equals("ok", ignoreCase = true)) {
            if (!connectionPreAuthResponse.message.isNullOrEmpty()) {
                alertDialog.postValue(Event(Alert.SimpleWithMessage(
                    R.string.notice_dialog_title,
                    connectionPreAuthResponse.message,
                    buttonClick = { closeNavigation.postValue(Event(Unit)) }
                )))
            } else {
                showGenericErrorFullScreen {
                    closeNavigation.postValue(Event(Unit))
                }
            }
            return
        }
        // This service needs all four credentials to be non-null; if any is null, the call falls
        // through to the generic error branch.
        if (connectionPreAuthResponse.walletOnlineRechargeService.equals("XPAY") && connectionPreAuthResponse.apiKey != null && connectionPreAuthResponse.secretKey != null && connectionPreAuthResponse.orderNumber != null && connectionPreAuthResponse.contractNumber != null
        ) {
            CreditCardManager.addXPayCreditCard(
                connectionPreAuthResponse.apiKey,
                connectionPreAuthResponse.secretKey,
                connectionPreAuthResponse.orderNumber,
                connectionPreAuthResponse.contractNumber,
                connectionPreAuthResponse.enabledMop,
                activity,
                addCardResultChannel
            )
            // Suspends until the card flow sends its outcome into the rendezvous channel. A card
            // added finalises the pre-auth with its transaction code, an error reopens the sheet
            // after the alert, and any other result closes the screen.
            when (val result = addCardResultChannel.receive()) {
                is CreditCardResult.CardAdded -> {
                    finalizeConnectionAddCard(result.codTrans)
                }
                is CreditCardResult.Error -> {
                    showGenericErrorAlert {
                        addCardSheetVisible.postValue(Event(true))
                    }
                }
                else -> {
                    onCreditCardFlowInterrupted()
                }
            }
        } else if (connectionPreAuthResponse.walletOnlineRechargeService.equals("EASYTRANSAC")) {
            // The success pop-up is shown right away whether or not a page URL came back; no
            // finalise call is made on this path.
            if (connectionPreAuthResponse.addCardPageUrl != null) {
                openChromeTab.postValue(Event(connectionPreAuthResponse.addCardPageUrl!!))
            }
            showCardAddedPopUp()
        } else {
            showGenericErrorFullScreen {
                closeNavigation.postValue(Event(Unit))
            }
        }
    }

    /**
     * Confirms the card with the backend. A non-ok result or a failed call shows an alert with no
     * close callback passed here, while ok shows the success pop-up, which closes the screen.
     */
    private suspend fun finalizeConnectionAddCard(codTrans: String) {
        var finalizeConnectionPreAuthResultWrapper: ResultWrapper<BaseResponse>
        showLoading.postValue(Event(true))
        finalizeConnectionPreAuthResultWrapper = wrapApiCall { repository.connectionPreAuthFinalize(codTrans) }
        showLoading.postValue(Event(false))
        if (finalizeConnectionPreAuthResultWrapper is ResultWrapper.Success) {
            val finalizeConnectionPreAuthResponse = finalizeConnectionPreAuthResultWrapper.response
            if (!finalizeConnectionPreAuthResponse.result.equals("ok", ignoreCase = true)) {
                if (finalizeConnectionPreAuthResponse.message != null) {
                    alertDialog.postValue(Event(Alert.SimpleWithMessage(
                        R.string.generic_something_went_wrong_error,
                        finalizeConnectionPreAuthResponse.message
                    )))
                } else {
                    showGenericErrorAlert()
                }
            } else {
                showCardAddedPopUp()
            }
        } else if (finalizeConnectionPreAuthResultWrapper is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * Declining a card hides the sheet and leaves the screen without starting the BLE flow.
     */
    fun notNowClicked() {
        addCardSheetVisible.postValue(Event(false))
        closeNavigation.postValue(Event(Unit))
    }

    fun backPressed(){

    }

    private fun onCreditCardFlowInterrupted() {
        closeNavigation.postValue(Event(Unit))
    }

    /**
     * Success alert whose only button closes the screen.
     */
    private fun showCardAddedPopUp() {
        alertDialog.postValue(Event(Alert.Animated(
            R.string.add_payment_method_success_title,
            R.string.add_payment_method_success_message,
            R.raw.confirm_dark,
            R.string.generic_close,
            { closeNavigation.postValue(Event(Unit)) }
        )))
    }
}
