/*
 * Connects the phone to one vending machine over Bluetooth LE, runs the purchase session, and ends
 * it with either a receipt or a close of the screen. initialize stores the machine and payment
 * mode, posts their labels and then connects. Connection-state results and credit notifications
 * from BleSessionManager arrive through two channels, and two coroutines handle them one at a time
 * in arrival order. A successful connection runs service discovery, the notification subscription
 * and the welcome write before the UI moves to the connected state, and each credit notification
 * is processed, acknowledged and may end the session. Every disconnect goes through
 * disconnectBleDevice, which either picks a retry state or shows the lastOperation outcome and
 * then builds the receipt.
 */
package com.renrafen.vending.ui.connection.vm_connection

import android.bluetooth.BluetoothGatt
import android.os.Build
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.manager.bluetooth.BleConnectionStats
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.manager.bluetooth.BluetoothResult
import com.renrafen.vending.manager.bluetooth.CreditNotificationResult
import com.renrafen.vending.manager.bluetooth.VmNotification
import com.renrafen.vending.manager.bluetooth.WrintingAckResult
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.DiscountSurchargeWelfareMode
import com.renrafen.vending.model.FreeMode
import com.renrafen.vending.model.FreeRecycleMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.FreeVendWelfareCredit
import com.renrafen.vending.model.FreeVendWelfareMode
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.VmWayToUse
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.vm_connection.model.LastOperation
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager
import com.renrafen.vending.util.DisconnectionCause
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.ConnectionSuccessfulData
import com.renrafen.vending.util.logger.logdatamodel.ConnectionTimeData
import com.renrafen.vending.util.logger.logdatamodel.EndConnectionData
import com.renrafen.vending.util.logger.logdatamodel.ErrorData
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * Screen state is exposed only through LiveData updated with postValue, so the BLE callbacks and
 * coroutines can publish from any thread. currentState, lastOperation and connectedTs are the
 * shared state that ties the connection handler, the notification handler and the disconnect path
 * together.
 */
@HiltViewModel
class VmConnectionViewModel @Inject constructor(
    private val bleSessionManager: BleSessionManager,
    private val connectionRepository: ConnectionRepository,
    private var bleConnectionStats: BleConnectionStats,
) : BaseViewModel() {

    /**
     * Both are assigned only in initialize, and nearly every other method reads them, so
     * initialize must run before any BLE event is handled; reading a lateinit property before
     * assignment throws.
     */
    private lateinit var vm: VendingMachine
    private lateinit var mode: VmMode
    companion object {
        private const val TAG = "VmConnectionViewModel"
        /**
         * These values are compared with UserDAO.getConnectionSetting() after a purchase and in
         * logDisconnectionSetting; any stored value other than 0 or 1 behaves like asking every
         * time.
         */
        const val DISCONNECT_EVER = 0
        const val DISCONNECT_NEVER = 1
        const val ASK_EVERY_TIME = 2
        /**
         * Compared with connectionAttemptFailedCount in disconnectBleDevice: the first failure
         * offers a retry (state 4), the second still offers a retry (state 5), and from the third
         * failure the only choice is another machine (state 6).
         */
        private const val MAX_CONNECTION_MANUAL_RETRY = 2
    }
    /**
     * Incremented on every STATE_DISCONNECTED result and reset only in initialize, so failures add
     * up across retryClicked calls on the same machine.
     */
    private var connectionAttemptFailedCount = 0

    /**
     * Starts at 0, which matches no state in updateState, so the first transition posts a null old
     * header color.
     */
    private var currentState = 0

    /**
     * Created lazily and written with postValue, so the coroutines and BLE callbacks can update
     * them off the main thread; the last posted value wins.
     */
    val vmTypeIcon by lazy { MutableLiveData<Int>() }
    val vmLabel by lazy { MutableLiveData<VendingMachine>() }
    val currencyCredit by lazy { MutableLiveData<String>() }
    val preAuthAmount by lazy { MutableLiveData<String>() }
    val freeVendIcon by lazy { MutableLiveData<Int>() }
    val freeVendLabel by lazy { MutableLiveData<Int?>() }
    val freeVendWalletCreditLabel by lazy { MutableLiveData<Double?>() }
    val freeVendVisible by lazy { MutableLiveData<Boolean?>() }
    val modeLabel by lazy { MutableLiveData<String?>() }
    val modeLabelRes by lazy { MutableLiveData<Int>() }
    val modeIcon by lazy { MutableLiveData<Int>() }
    val modeRemoteIcon by lazy { MutableLiveData<Pair<Int, String?>?>() }
    val disconnectVisible by lazy { MutableLiveData<Boolean?>() }
    val selectNewVmVisible by lazy { MutableLiveData<Boolean?>() }

    val retryVisible by lazy { MutableLiveData<Boolean?>() }
    val closeVisible by lazy { MutableLiveData<Boolean?>() }
    val cardAlpha by lazy { MutableLiveData<Float>() }
    val cardHeaderBackground by lazy { MutableLiveData<Pair<Int?, Int>?>() }
    val animationRepeat by lazy { MutableLiveData<Int>() }
    val animationSpeed by lazy { MutableLiveData<Float>() }
    val animationRaw by lazy { MutableLiveData<Int>() }
    val statusText by lazy { MutableLiveData<Int>() }
    val waysToUse by lazy { MutableLiveData<List<VmWayToUse>>() }
    /**
     * The Event wrappers are one-shot signals for navigation and alerts, so a re-subscribing
     * observer does not repeat them.
     */
    val backEvent by lazy { MutableLiveData<Event<Unit>?>() }
    val receiptNavigation by lazy { MutableLiveData<Event<ReceiptModel>?>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>?>() }
    val showNoMoreConnectedBleAlert by lazy { MutableLiveData<Event<Unit>> ()}

    /**
     * A capacity of Int.MAX_VALUE makes these channels unbuffered-limitless, so sends from
     * BleSessionManager never suspend. Each channel has a single collector, so a notification or
     * state change is not handled until the previous one has finished.
     */
    private val creditNotificationChannel  = Channel<VmNotification>(Int.MAX_VALUE)
    private val bluetoothStateChannel = Channel<BluetoothResult.ConnectionState>(Int.MAX_VALUE)

    /**
     * The collectors are launched before the channels are handed to BleSessionManager.
     * consumeAsFlow can be collected only once, so each channel has exactly one consumer for the
     * lifetime of the view model.
     */
    init {
        viewModelScope.launch {
            creditNotificationChannel.consumeAsFlow().collect { startNotificationFlow(it) }
        }
        viewModelScope.launch {
            bluetoothStateChannel.consumeAsFlow().collect { handleBleState(it) }
        }
        bleSessionManager.initChannels(
            bluetoothStateChannel = bluetoothStateChannel,
            creditNotificationChannel = creditNotificationChannel)
    }

    /**
     * Outcome recorded during the session. A non-null value at disconnect gives the alert title
     * and message and the receipt's success message. null means a normal end that goes straight to
     * the receipt.
     */
    private var lastOperation: LastOperation? = null
    /**
     * Set when the welcome write succeeds. A disconnect within 3000 ms of it is reported as a
     * connection error. Example: connectedTs 10000 and a disconnect at 12500 gives 12500 < 13000,
     * so it is an error. While it is still -1 the bound is 2999, which the current time always
     * exceeds.
     */
    private var connectedTs = -1L

    /**
     * Handles one credit notification in order: it checks the offline-transaction limit, then the
     * exhausted welfare discount, then processes the notification through BleSessionManager. It
     * writes a positive or negative ack, refreshes the shown balances and reacts to the ack
     * result.
     */
    private suspend fun startNotificationFlow(creditNotification: VmNotification) {
        // For creditType 2, once the repository reports the offline limit for this transaction, a
        // negative ack with transaction type 2 is written and nothing else runs. There is no
        // processing, no balance refresh and no disconnect here.
        if(creditNotification.creditType == 2 && connectionRepository
                .shouldStopForOfflineTransactions(vm, creditNotification.transactionId)) {
            bleSessionManager.writeAckCharacteristic(false, creditNotification, 2, vm, mode)
            lastOperation = LastOperation.ReachedMaxOfflineTransaction
        } else {
            // A creditType 2 notification in a discount mode with no discount uses left is refused
            // with transaction type 0. lastOperation is left unchanged, so the eventual disconnect
            // decides the message.
            if (creditNotification.creditType == 2 && mode is DiscountSurchargeWelfareMode &&
                (mode as DiscountSurchargeWelfareMode).discountUse <= 0) {
                bleSessionManager.writeAckCharacteristic(false, creditNotification, 0, vm, mode)
            } else {
                // DeliverFailed is recorded before processing. The Error branch below can replace
                // it with the processor's own error, and the disconnect handlers keep it as the
                // outcome.
                if(creditNotification.creditType == 4) {
                    lastOperation = LastOperation.DeliverFailed
                }

                // Any result other than Success or Error writes no ack, and writingResult is then
                // Unit. Unit matches neither ack case below and falls into the else branch.
                val writingResult = when (val processResult =
                    bleSessionManager.processCreditNotificationSuspend(creditNotification, vm, mode)) {
                    is CreditNotificationResult.Success -> {
                        bleSessionManager.writeAckCharacteristic(true, creditNotification,
                                processResult.transactionType, vm, mode)
                    }
                    is CreditNotificationResult.Error -> {
                        lastOperation = processResult.lastOperationError
                        bleSessionManager.writeAckCharacteristic(
                            result = false,
                            notification = creditNotification,
                            vendingMachine = vm,
                            transactionType = processResult.transactionType, vmMode = mode
                        )
                    }
                    else -> Unit
                }
                // Runs whatever the ack result was, so the free-use counter and credit shown match
                // the state after processing.
                refreshCreditAndFreeUse()

                when  {
                    // An ack write error ends the session from the app side. Whatever
                    // lastOperation was set above is then shown in the outcome alert.
                    writingResult == WrintingAckResult.ERROR -> {
                        disconnectBleDevice("APP")
                    }
                    // No disconnect is started here. Marking DeviceNotConnectedWritingAck makes
                    // the later disconnect skip the outcome alert, and makes it stay on the screen
                    // instead of closing when there is no receipt.
                    writingResult == WrintingAckResult.DISCONNECTED -> {
                        lastOperation = LastOperation.DeviceNotConnectedWritingAck
                        showNoMoreConnectedBleAlert.postValue(Event(Unit))
                    }
                    else -> {
                        // The after-purchase setting is applied only to creditType 2 notifications
                        // whose ack was written without error, and only when
                        // applySettingsAfterPurchaseLogic allows it for the mode.
                        if (creditNotification.creditType == 2) {
                            val showFirstPurchaseDialog = applySettingsAfterPurchaseLogic(mode)
                            if (showFirstPurchaseDialog) {
                                // With 0 the app disconnects at once, with 1 the connection is
                                // kept, and any other value shows a dialog whose primary button
                                // disconnects as the user and whose secondary button keeps the
                                // connection.
                                when (UserDAO.getConnectionSetting()) {
                                    DISCONNECT_EVER -> {
                                        disconnectBleDevice("APP")
                                    }
                                    DISCONNECT_NEVER -> {
                                    }
                                    else -> {
                                        alertDialog.postValue(
                                            Event(
                                                Alert.Animated(
                                                    R.string.show_first_purchase_dialog_title,
                                                    R.string.show_first_purchase_dialog,
                                                    R.raw.alert_dark,
                                                    R.string.connect_vm_disconnect_button,
                                                    primaryButtonClick = { disconnectFromUser() },
                                                    secondaryButtonRes = R.string.connection_disconnect_keep_connected
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for the welfare and discount modes and returns true for every other mode not
     * listed. For FreeVendMode and FreeVendMultiTypeMode it returns whether freeUse is non-zero,
     * so a purchase that used up the last free vend (freeUse 0) applies no setting.
     */
    private fun applySettingsAfterPurchaseLogic(mode: VmMode) = when (mode) {
        is DiscountSurchargeWelfareMode -> false
        is FreeVendMode -> {
            mode.freeUse != 0
        }
        is FreeVendMultiTypeMode -> {
            mode.freeUse != 0
        }
        is FreeVendWelfareMode -> false
        is FreeVendWelfareCredit -> false
        else -> true
    }

    /**
     * Receives results both from the state channel and directly from connectToBleDevice. Only
     * success with STATE_CONNECTED starts the session flow, only STATE_DISCONNECTED is treated as
     * a failure or end, and any other combination is just logged.
     */
    private suspend fun handleBleState(connectionState: BluetoothResult.ConnectionState) {
        val status = connectionState.status
        val newState = connectionState.newState
        Log.d(TAG, "handleBleState(gattStatus: $status newState: $newState)")
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
            EventsLog.logEvent(
                LoggableEvents.Events.CONNECTION_SUCCESSFUL,
                ConnectionSuccessfulData(vm.bleAddress)
            )
            // successfully connected to the GATT Server
            // Attempts to discover services after successful connection.
            bleSessionManager.bleConnected = true
            // The connected flag is set both on the session manager and application-wide before
            // the session flow starts. initialize and disconnectClicked read the manager's flag.
            SmartVendingApplication.bleConnected = true
            beginBluetoothFlow()
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // This counts every disconnect, including one that ends a session that was fully
            // connected. disconnectBleDevice uses the count only while the screen is not in the
            // connected state.
            connectionAttemptFailedCount++
            // disconnected from the GATT Server
            when (status) {
                // Statuses 129 and 133 close with cause MODULE and request a refund. They log the
                // status as a connection error and report a generic connection error.
                129, 133 -> {
                    disconnectBleDevice("MODULE", true)
                    EventsLog.logEvent(
                        LoggableEvents.Events.CONNECTION_ERROR,
                        ConnectionErrorData(vm.bleAddress, status)
                    )
                    lastOperation = LastOperation.GenericConnectionError
                }
                // Status 8 closes with cause APP and requests a refund, but logs no connection
                // error.
                8 -> {
                    disconnectBleDevice("APP", true)
                    lastOperation = LastOperation.GenericConnectionError
                }
                // Status 19 keeps an outcome already recorded for an offline card purchase or a
                // failed delivery. It treats a drop within 3000 ms of connecting as an error,
                // using the reverse-machine message for vmType 6. Otherwise it reports used-up
                // free vends or discounts, or leaves lastOperation as it was. A null value there
                // means the session ends as a normal disconnect with a receipt.
                19 -> {
                    disconnectBleDevice("MODULE", true)
                    // check if there is transaction in progress, if not go on as normal disconnection
                    val op = lastOperation
                    if (op is LastOperation.CreditCardPurchaseModuleOffline || op is LastOperation.DeliverFailed) {
                        // keep the outcome of the transaction in progress
                    } else if(System.currentTimeMillis() < connectedTs + 3000){
                        lastOperation = if(vm.vmType == 6){
                            LastOperation.ReverseVmError
                        } else {
                            LastOperation.GenericConnectionError
                        }
                    }else {
                        if (mode is FreeMode && (mode as FreeMode).freeUse <= 0) {
                            lastOperation = LastOperation.FreeUseTerminated
                        } else if (mode is DiscountSurchargeWelfareMode && (mode as DiscountSurchargeWelfareMode).discountUse <= 0) {
                            lastOperation = LastOperation.WelfareDiscountTerminated
                        }
                    }
                }
                else ->
                    when {
                        // Below API 31, any other status builds the disconnection cause from the
                        // status number and always reports a generic connection error.
                        Build.VERSION.SDK_INT < 31 -> {
                            disconnectBleDevice(DisconnectionCause.getOtherCause(status.toString()), true)
                            lastOperation = LastOperation.GenericConnectionError
                        }
                        else -> {
                            // From API 31 other statuses follow the status 19 rules with two
                            // differences. A quick drop on machines other than vmType 6 uses the
                            // Android 12 message, and the fallback always sets the Android 12
                            // error instead of leaving lastOperation unchanged.
                            disconnectBleDevice("MODULE", true)
                            // check if there is transaction in progress, if not go on as normal disconnection
                            val op = lastOperation
                            if (op is LastOperation.CreditCardPurchaseModuleOffline || op is LastOperation.DeliverFailed) {
                                // keep the outcome of the transaction in progress
                            } else if(System.currentTimeMillis() < connectedTs + 3000){
                                lastOperation = if(vm.vmType == 6){
                                    LastOperation.ReverseVmError
                                } else {
                                    LastOperation.GenericConnectionErrorAndroid12
                                }
                            } else if (mode is FreeMode && (mode as FreeMode).freeUse <= 0) {
                                lastOperation = LastOperation.FreeUseTerminated
                            } else if (mode is DiscountSurchargeWelfareMode && (mode as DiscountSurchargeWelfareMode).discountUse <= 0) {
                                lastOperation = LastOperation.WelfareDiscountTerminated
                            } else {
                                lastOperation = LastOperation.GenericConnectionErrorAndroid12
                            }
                        }
                    }
            }
        }
    }

    /**
     * Sets up the screen for a machine and starts connecting. The early return happens only when
     * the manager reports a connection to the same BLE address, so reopening the screen for the
     * machine already in session keeps that session and its posted state.
     */
    suspend fun initialize(vm: VendingMachine, mode: VmMode) {
        bleConnectionStats.initBleStats()

        if(bleSessionManager.bleConnected && vm.bleAddress == this.vm.bleAddress)
        // already connected to this machine
            return

        connectionAttemptFailedCount = 0
        this.vm = vm
        this.mode = mode
        vmTypeIcon.postValue(VmUtil.getNewVmIconWhite(vm.vmType))
        vmLabel.postValue(vm)
        // A card mode shows the card number and posts a pair of a drawable resource and the card's
        // icon URL. Wallet mode uses a fixed title resource, and other modes use their own title
        // and icon.
        if (mode is CreditCardMode && mode.creditCard != null) {
            modeRemoteIcon.postValue(R.drawable.arg_option_card to mode.creditCard.cardIconUrl)
            modeLabel.postValue(
                    mode.creditCard.cardNumber
            )
        } else if (mode is WalletMode){
            modeLabelRes.postValue(R.string.mode_wallet_title)
            modeIcon.postValue(mode.icon)
        } else {
            modeLabel.postValue(mode.title)
            modeIcon.postValue(mode.icon)
        }
        // The welfare free modes get false here, but refreshCreditAndFreeUse runs next and posts
        // visibility from their freeUse. The later post wins.
        if (mode is FreeVendMultiTypeMode) {
            freeVendIcon.postValue(R.drawable.arg_option_gift)
            freeVendVisible.postValue(true)
        } else if (mode is FreeVendMode) {
            freeVendIcon.postValue(R.drawable.arg_option_gift)
            freeVendVisible.postValue(true)
        } else if (mode is FreeRecycleMode) {
            freeVendIcon.postValue(R.drawable.arg_bottle_icon)
            freeVendVisible.postValue(true)
        } else {
            freeVendVisible.postValue(false)
        }

        refreshCreditAndFreeUse()
        val ways = connectionRepository.getWaysToUse(vm, mode)
        waysToUse.postValue(ways)
        // Connecting comes last, so the labels and ways to use are already posted when the status
        // switches to connecting.
        connectToBleDevice()
    }

    /**
     * Republishes balances from the current mode and the stored wallet. The five listed modes are
     * cast to FreeMode, so each must be a FreeMode or the cast throws.
     */
    private fun refreshCreditAndFreeUse() {
        // free use
        if (mode is FreeVendMultiTypeMode || mode is FreeVendMode ||
            mode is FreeRecycleMode || mode is FreeVendWelfareMode || mode is FreeVendWelfareCredit
        ) {
            val freeUse = (mode as FreeMode).freeUse
            freeVendVisible.postValue(freeUse > 0)
            if(mode is FreeVendWelfareMode){
                val value: Int? = (mode as FreeVendWelfareMode).welfareServiceRemainingValue
                freeVendLabel.postValue(value)
            } else if(mode is FreeVendWelfareCredit){
                val value: Double? = (mode as FreeVendWelfareCredit).welfareServiceRemainingValue
                freeVendWalletCreditLabel.postValue(value)
            } else{
                // Welfare modes show their remaining welfare value, as an Int label or as a Double
                // credit label. The other free modes show the freeUse count.
                freeVendLabel.postValue(freeUse)
            }
        }
        // preauth or wallet credit
        if (mode is CreditCardMode) {
            // A null pre-authorization amount posts nothing, so any earlier value stays on screen.
            val preAuthAmount = (mode as CreditCardMode).preAuthAmount
            if (preAuthAmount != null) {
                this.preAuthAmount.postValue(preAuthAmount.toFormattedAmount())
            }
        } else {
            // If CC use is off, posts current online credit
            val realm = Realm.getDefaultInstance()
            realm.use { currentRealm ->
                UserWalletDAO.getCurrentWallet(currentRealm)?.let {
                    val walletCredit = it.walletCredit
                    if (walletCredit != null) {
                        // A non-zero wallet credit is always shown. Only an exactly-zero wallet in
                        // FreeVendWelfareCredit mode falls back to the welfare remaining value,
                        // and a missing value is shown as zero. A null wallet credit posts
                        // nothing.
                        if (walletCredit != BigDecimal.ZERO) {
                            currencyCredit.postValue(walletCredit.toFormattedAmount())
                        } else if (mode is FreeVendWelfareCredit) {
                            val welfareCredit =
                                (mode as FreeVendWelfareCredit).welfareServiceRemainingValue
                            val wC = if(welfareCredit != null) {
                                // Building the BigDecimal from the Double's string keeps its
                                // printed digits. Example: 0.1 becomes exactly 0.1 rather than the
                                // long binary expansion that BigDecimal(0.1) gives.
                                BigDecimal(welfareCredit.toString()).toFormattedAmount()
                            }
                            else{
                                BigDecimal(0.0.toString()).toFormattedAmount()
                            }
                            currencyCredit.postValue(wC)
                        }
                    }
                }
            }
        }
    }

    /**
     * State 1 records the connection start time. The suspended connect result then goes through
     * the same handler as channel events, so a first failure is counted and shown like any later
     * one.
     */
    private suspend fun connectToBleDevice() {
        updateState(1)
        val result = bleSessionManager.connect(vm.bleAddress)
        handleBleState(result)
    }

    /**
     * The three steps must run in this order, since notifications can only be subscribed after
     * discovery, and the welcome write comes once notifications can arrive. The first failing step
     * disconnects and stops the flow, so the connected state is reached only when all three
     * succeed.
     */
    private suspend fun beginBluetoothFlow() {
        try {
            // start flow to obtain credit notification and ack writing/reading
            // 1 step: discover services
            val serviceDiscovered = bleSessionManager.discoverServices()
            // return if service not found
            Log.d(TAG, "serviceDiscovered $serviceDiscovered")
            if (!serviceDiscovered) {
                disconnectOnBleError()
                return
            }
            // 2 step: subscribe to credit notifications
            val setupSuccess = bleSessionManager.subscribeToCreditNotification()
            Log.d(TAG, "setupSuccess $setupSuccess")
            if (!setupSuccess) {
                disconnectOnBleError()
                return
            }
            // 3 step: write on welcome/bready characteristic
            val writeProfileSuccess = bleSessionManager.writeWelcomeCharacteristic(vm,mode)
            Log.d(TAG, "welcomeWritten $writeProfileSuccess")

            if (!writeProfileSuccess) {
                // writeProfileSuccess is always false here, so the cause is built from that value.
                // Unlike the other failed steps, this path requests a refund and does not set
                // lastOperation.
                val disconnectionCause = DisconnectionCause.getOtherCause(writeProfileSuccess.toString())
                disconnectBleDevice(disconnectionCause, true)
                return
            }
            // connectedTs, the last connected address and state 2 are set only after the welcome
            // write succeeds. Early-drop detection and backPressed depend on that.
            connectedTs = System.currentTimeMillis()

            connectionRepository.updateLastConnectedBleAddress(vm.bleAddress)

            updateState(2)
        } catch (e: Exception) {
            EventsLog.logEvent(
                LoggableEvents.Events.BEGIN_BLE_FLOW_ERROR,
                ErrorData(e.localizedMessage)
            )
            disconnectOnBleError()
        }
    }

    /**
     * Used for setup failures: it records a generic connection error and disconnects without
     * asking for a refund.
     */
    private fun disconnectOnBleError() {
        lastOperation = LastOperation.GenericConnectionError
        disconnectBleDevice(DisconnectionCause.getOtherCause("BLE"))
    }

    /**
     * Ignores a repeat of the current state. Otherwise it posts the UI for the new state and a
     * pair of the old and new header colors for the transition. Example: going from 1 to 2 posts
     * yellow to green_success. States 3 to 6 reset the connection stats, state 1 stamps the start
     * time and state 2 the end time.
     */
    private fun updateState(newState: Int) {
        if (currentState == newState) {
            return
        }
        val oldHeaderColor = when (currentState) {
            3, 4, 5, 6 -> R.color.red_error
            1 -> R.color.yellow
            2 -> R.color.green_success
            else -> null
        }
        val newHeaderColor = when (newState) {
            // State 3 is the ended-session state reached after a real disconnect. It offers only
            // close, while state 4 below adds retry.
            3 -> {
                // not connected
                bleConnectionStats.initBleStats()
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0f)
                animationRaw.postValue(R.raw.icn_failed_white)
                statusText.postValue(R.string.connect_vm_state_not_connected)
                closeVisible.postValue(true)
                disconnectVisible.postValue(false)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(0.45f)
                R.color.red_error
            }
            4 -> {
                // not connected, retry available
                bleConnectionStats.initBleStats()
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0f)
                animationRaw.postValue(R.raw.icn_failed_white)
                statusText.postValue(R.string.connect_vm_state_not_connected)
                closeVisible.postValue(true)
                disconnectVisible.postValue(false)
                retryVisible.postValue(true)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(0.45f)
                R.color.red_error
            }
            5 -> {
                // impossible connection, retry available
                bleConnectionStats.initBleStats()
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0f)
                animationRaw.postValue(R.raw.icn_failed_white)
                statusText.postValue(R.string.connect_vm_state_impossible_connection)
                closeVisible.postValue(true)
                disconnectVisible.postValue(false)
                retryVisible.postValue(true)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(0.45f)
                R.color.red_error
            }
            // State 6 replaces retry with choosing another machine. disconnectBleDevice reaches it
            // from the third failed attempt.
            6 -> {
                // impossible connection, select another machine
                bleConnectionStats.initBleStats()
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0f)
                animationRaw.postValue(R.raw.icn_failed_white)
                statusText.postValue(R.string.connect_vm_state_impossible_connection)
                closeVisible.postValue(true)
                disconnectVisible.postValue(false)
                selectNewVmVisible.postValue(true)
                retryVisible.postValue(false)
                cardAlpha.postValue(0.45f)
                R.color.red_error
            }
            1 -> {
                // connecting state
                bleConnectionStats.bleStartConnectionTimeStamp = System.currentTimeMillis()

                animationRepeat.postValue(-1)
                animationSpeed.postValue(1.0f)
                animationRaw.postValue(R.raw.icn_loader_white)
                statusText.postValue(R.string.connect_vm_state_connecting)
                closeVisible.postValue(true)
                disconnectVisible.postValue(false)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(0.45f)
                R.color.yellow
            }
            2 -> {
                // connected
                bleConnectionStats.bleEndConnectionTimeStamp = System.currentTimeMillis()
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0f)
                animationRaw.postValue(R.raw.icn_success_white)
                statusText.postValue(R.string.connect_vm_state_connected)
                closeVisible.postValue(false)
                disconnectVisible.postValue(true)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(1f)
                R.color.green_success
            }
            else -> {
                // Any other value, including the initial 0, gets the transparent header color.
                R.color.transparent
            }
        }
        cardHeaderBackground.postValue(oldHeaderColor to newHeaderColor)
        currentState = newState
    }

    /**
     * Sends the connection time only when the stats report a positive amount, and then always
     * resets the stats so the next attempt starts clean.
     */
    private fun sendConnectionTimeLog(){
        if(bleConnectionStats.bleConnectionTimeAmount > 0) {
            HttpManager.getInstance().doRequest()
                .sendNotStoredLogEvent(
                    LoggableEvents.Events.VM_CONNECTION_TIME_IN_MILLIS.toString(),
                    ConnectionTimeData(bleConnectionStats.bleConnectionTimeAmount,
                        bleConnectionStats.startConnectionTimeAmount)
                )
        }
        bleConnectionStats.initBleStats()
    }

    /**
     * Back closes the screen only when not connected. In the connected state the user must go
     * through the disconnect flow, which ends the session on the server.
     */
    fun backPressed() {
        if (currentState != 2) {
            closeNavigation.postValue(Event(Unit))
        }
    }

    /**
     * Retrying does not reset connectionAttemptFailedCount, so repeated retries move the screen
     * from state 4 to 5 and then 6.
     */
    suspend fun retryClicked() {
        connectToBleDevice()
    }

    /**
     * The confirmation is offered only while connected. Confirming disconnects as the user.
     */
    fun disconnectClicked() {
        if (bleSessionManager.bleConnected)
            alertDialog.postValue(
                    Event(
                            Alert.Animated(
                                    R.string.connection_disconnect_alert_title,
                                    R.string.connection_disconnect_alert_message,
                                    R.raw.alert_dark,
                                    R.string.connect_vm_disconnect_button,
                                    primaryButtonClick = { disconnectFromUser() },
                                    secondaryButtonRes = R.string.connection_disconnect_keep_connected
                            )
                    )
            )
    }

    /**
     * Clearing lastOperation makes a user-chosen end go straight to the receipt without an outcome
     * alert.
     */
    private fun disconnectFromUser() {
        lastOperation = null
        disconnectBleDevice("USER")
    }

    /**
     * Closes GATT at once, then finishes in a coroutine. A failure before the connected state only
     * picks a retry state and returns, without ending the session on the server or building a
     * receipt. A connected session is ended on the server, moved to state 3 and followed by either
     * the receipt or the outcome alert. The stats log runs right after launching, without waiting
     * for the coroutine.
     */
    private fun disconnectBleDevice(disconnectionCause: String, refundNeeded: Boolean = false) {
        bleSessionManager.disconnectGattServer()
        viewModelScope.launch {
            // A card purchase recorded as module-offline has its pre-authorization cancelled in
            // every path, before the state is checked.
            if (lastOperation == LastOperation.CreditCardPurchaseModuleOffline &&
                mode is CreditCardMode
            ) {
                showLoading.postValue(Event(true))
                connectionRepository.cancelPreAuth(vm, mode)
                showLoading.postValue(Event(false))
            }

            if (currentState != 2) {
                // Example: a count of 1 gives state 4, a count of 2 gives state 5, and 3 or more
                // gives state 6 with a refund when requested. A count of 0, such as a setup
                // failure after the first connect succeeded, gives state 5.
                if (connectionAttemptFailedCount > MAX_CONNECTION_MANUAL_RETRY) {
                    updateState(6)
                    if (refundNeeded && mode is CreditCardMode) {
                        showLoading.postValue(Event(true))
                        connectionRepository.cancelPreAuth(vm, mode)
                        showLoading.postValue(Event(false))
                    }
                } else if (connectionAttemptFailedCount == 1) {
                    updateState(4)
                } else {
                    updateState(5)
                }
                return@launch
            }
            callEndConnection(disconnectionCause)

            updateState(3)

            // Outcome-free ends and a lost connection during the ack go straight to the receipt.
            // Any other outcome first refunds card pre-authorization when requested and shows its
            // message, and closing the alert continues to the receipt.
            if (lastOperation == null || lastOperation == LastOperation.DeviceNotConnectedWritingAck) {
                proceedAfterDisconnection()
            } else {
                if(refundNeeded && mode is CreditCardMode){
                    showLoading.postValue(Event(true))
                    connectionRepository.cancelPreAuth(vm, mode)
                    showLoading.postValue(Event(false))
                }
                alertDialog.postValue(
                        Event(
                                Alert.Animated(
                                        lastOperation!!.titleRes,
                                        lastOperation!!.messageRes,
                                        R.raw.alert_dark,
                                        primaryButtonRes = R.string.generic_close,
                                        primaryButtonClick = { proceedAfterDisconnection() }
                                )
                        )
                )
            }
        }
        sendConnectionTimeLog()
    }

    /**
     * Maps the stored setting to its name for the end-connection log, and gives an empty string
     * for unknown values.
     */
    private fun logDisconnectionSetting(): String {
        return when (UserDAO.getConnectionSetting()) {
            DISCONNECT_EVER ->
                "DISCONNECT_EVER"
            DISCONNECT_NEVER -> "DISCONNECT_NEVER"
            ASK_EVERY_TIME -> "ASK_EVERY_TIME"
            else -> ""
        }
    }

    /**
     * Logs the end of connection, then calls the server with the loading indicator shown. Only a
     * successful response updates the survey list, and a failed call is otherwise ignored.
     */
    private suspend fun callEndConnection(disconnectionCause: String) {
        val bleAddressClean = FormatUtil.cleanMacAddress(vm.bleAddress)
        val disconnectionSetting = logDisconnectionSetting()
        EventsLog.logEvent(
            LoggableEvents.Events.END_CONNECTION,
            EndConnectionData(bleAddressClean, disconnectionCause, disconnectionSetting)
        )
        showLoading.postValue(Event(true))
        val result = connectionRepository.endConnection(vm)
        showLoading.postValue(Event(false))
        if (result is ResultWrapper.Success) {
            result.response.surveyList?.let {
                SurveyAlertManager.setSurveyList(it)
            }
        }
    }

    /**
     * Non-card modes build the receipt from the locally stored purchases, with the total as the
     * absolute value of the price sum. Example: prices -1.50 and -0.70 give 2.20. Card modes fetch
     * the purchase list from the server, and a failed call or empty list yields no receipt.
     */
    private fun proceedAfterDisconnection() {
        viewModelScope.launch {
            val receiptModelResult = if (mode !is CreditCardMode) {
                val purchaseList = connectionRepository.retrieveLastPurchaseList()
                val totalAmount = purchaseList.sumOf { it.price }.abs()
                ReceiptModel(
                        title = vm.title,
                        vmName = vm.nameToShow,
                        bleAddress = vm.bleAddress,
                        sessionToken = vm.sessionToken,
                        mode = mode,
                        successMessage = lastOperation?.messageRes,
                        items = purchaseList,
                        total = totalAmount,
                        isSupportRequestsEnabled = false,
                        receiptRequestUrl = null,
                        remainingAmount = null,
                            isFridgeReceipt = false,
                        vmIcon = vm.icon,
                        logoUrl = vm.logoUrl
                )
            } else {
                showLoading.postValue(Event(true))
                val result =
                        connectionRepository.getPurchaseList(vm, (mode as CreditCardMode).type)
                showLoading.postValue(Event(false))
                if (result is ResultWrapper.Success && result.response.purchasesList.isNotEmpty()) {
                    val totalAmount = result.response.totalAmount
                    val items = result.response.purchasesList.map {
                        ReceiptItem.Remote(
                                name = it.productDes,
                                priceText = it.productAmount.toFormattedAmount(),
                                productTaken = it.productTaken,
                                productImageUrl = it.productImageUrl,
                                productTagId = it.productTagId,
                                productPrice = it.productAmount,
                                transactionId = result.response.transactionId
                        )
                    }

                    ReceiptModel(
                            title = vm.title,
                            vmName = vm.nameToShow,
                            bleAddress = vm.bleAddress,
                            sessionToken = vm.sessionToken,
                            mode = mode,
                            successMessage = lastOperation?.messageRes,
                            items = items,
                            total = totalAmount,
                            isSupportRequestsEnabled = result.response.supportRequestsEnabled,
                            receiptRequestUrl = result.response.receiptRequestUrl,
                            vmIcon = vm.icon,
                            logoUrl = vm.logoUrl,
                            remainingAmount = null,
                            isFridgeReceipt = false,
                            transactionTime = result.response.transactionTime,
                            transactionId = result.response.transactionId
                    )
                } else null
            }

            // A receipt with items is shown. Otherwise the screen closes, except after a lost
            // connection during the ack, where it stays open. lastOperation is cleared last so the
            // next session starts without an outcome.
            if (receiptModelResult != null && receiptModelResult.items.isNotEmpty()) {
                receiptNavigation.postValue(Event(receiptModelResult))
            } else if (lastOperation != LastOperation.DeviceNotConnectedWritingAck) {
                closeNavigation.postValue(Event(Unit))
            }
            lastOperation = null
        }
    }

    /**
     * Ends as a user disconnect with no outcome. It runs the full disconnect path even when no
     * connection is open, which can post a failure state if the screen was not connected.
     */
    fun onDestroy() {
        lastOperation = null
        disconnectBleDevice("USER")
    }

    /**
     * Only a live connection is ended. The DateTimeChanged outcome is shown in the alert after the
     * session ends.
     */
    fun onTimeChanged() {
        if (bleSessionManager.bleConnected) {
            lastOperation = LastOperation.DateTimeChanged
            disconnectBleDevice(DisconnectionCause.getOtherCause("TIME"))
        }
    }

    /**
     * Posts a one-shot back event so the screen can return to choosing another machine, as offered
     * in state 6.
     */
    fun selectNewVmClicked() {
        backEvent.postValue(Event(Unit))
    }
}
