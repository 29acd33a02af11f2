/*
 * Runs the screen shown while the phone holds a Bluetooth session with a fridge-type vending
 * machine. It publishes the machine, payment mode, credit and link status to LiveData for the
 * view, reacts to machine notifications and link-state changes, and leads the user to a receipt or
 * out of the screen when the link ends. Two unbounded channels are handed to BleSessionManager,
 * and each is drained by its own coroutine, so items of one kind are handled one at a time in
 * arrival order. initialize has to run before any notification or disconnection is handled,
 * because vm and mode are lateinit and both of those paths read them. Every disconnection takes
 * one path: close the GATT link, report the end of connection to the backend, show the
 * not-connected state and, unless the fridge reported a fault, fetch the purchase list to build a
 * receipt.
 */
package com.renrafen.vending.ui.fridge.connection

import android.bluetooth.BluetoothProfile
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.manager.bluetooth.BluetoothResult
import com.renrafen.vending.manager.bluetooth.VmNotification
import com.renrafen.vending.manager.bluetooth.WrintingAckResult
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.FreeMode
import com.renrafen.vending.model.FreeRecycleMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.VmWayToUse
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.FridgeRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager
import com.renrafen.vending.util.BleUtils
import com.renrafen.vending.util.DisconnectionCause
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ConnectionErrorData
import com.renrafen.vending.util.logger.logdatamodel.EndConnectionData
import com.renrafen.vending.util.network.models.PurchaseListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeConnectionViewModel @Inject constructor(
    internal val bleSessionManager: BleSessionManager,
    private val repository: FridgeRepository,
) : BaseViewModel() {

    /**
     * Assigned only in initialize, after the connection check; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vm: VendingMachine
    private lateinit var mode: VmMode
    /**
     * Starts at 0, which matches none of the states, so the first updateState call always gets
     * past the equality guard.
     */
    private var currentState: Int = 0
    /**
     * Set to true only by a FAULT notification and never set back here; while it is true,
     * disconnection skips the purchase-list and receipt flow and the fault dialog drives
     * navigation instead.
     */
    private var errorOnFridge: Boolean = false

    /**
     * Every LiveData is written with postValue, so it can be set from any thread; if several
     * values are posted before the main thread runs, observers receive only the last one.
     */
    val vmTypeIcon: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val vmLabel: MutableLiveData<VendingMachine> by lazy { MutableLiveData<VendingMachine>() }

    val currencyCredit: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val preAuthAmount: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val freeVendIcon: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val freeVendLabel: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val freeVendVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val modeLabel: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val modeLabelRes: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val modeIcon: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    /**
     * Pairs a local placeholder drawable with an optional remote card icon URL.
     */
    val modeRemoteIcon: MutableLiveData<Pair<Int, String?>> by lazy { MutableLiveData<Pair<Int, String?>>() }

    val disconnectVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val selectNewVmVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val retryVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val closeVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val cardAlpha: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    /**
     * First is the color of the state being left and second the color of the state entered, as
     * built in updateState.
     */
    val cardHeaderBackground: MutableLiveData<Pair<Int, Int>> by lazy { MutableLiveData<Pair<Int, Int>>() }
    val animationRepeat: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val animationSpeed: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }
    val animationRaw: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val statusText: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val waysToUse: MutableLiveData<List<VmWayToUse>> by lazy { MutableLiveData<List<VmWayToUse>>() }

    /**
     * Values are wrapped in Event so each navigation or back action is meant to be consumed once.
     */
    val backEvent: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val receiptNavigation: MutableLiveData<Event<ReceiptModel>> by lazy { MutableLiveData<Event<ReceiptModel>>() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val logoutNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    val reservationButton: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * With UNLIMITED capacity a send never suspends, so the Bluetooth side is never held up by a
     * slow consumer.
     */
    private val creditNotificationChannel = Channel<VmNotification>(Channel.UNLIMITED)
    private val bluetoothStateChannel = Channel<BluetoothResult.ConnectionState>(Channel.UNLIMITED)

    init {
        viewModelScope.launch {
            // consumeAsFlow allows only one collector, and this collection runs until the channel
            // closes or viewModelScope is cancelled.
            creditNotificationChannel.consumeAsFlow().collect { creditNotification ->
                if (!bleSessionManager.bleConnected) return@collect

                startNotificationFlow(creditNotification)
            }
        }

        viewModelScope.launch {
            bluetoothStateChannel.consumeAsFlow().collect { gattState ->
                handleBleState(gattState)
            }
        }

        // The channels are handed over only after both collectors are launched; buffering also
        // keeps anything sent earlier.
        bleSessionManager.initChannels(bluetoothStateChannel, creditNotificationChannel)
    }

    /**
     * Only SESSION and FAULT are handled and both write an ack; other notification types are
     * ignored and get no ack.
     */
    private suspend fun startNotificationFlow(creditNotification: VmNotification) {
        when (creditNotification.type) {
            BleUtils.BleNotificationType.SESSION -> {
                // For wallet mode, the local credit becomes the stored wallet credit plus the
                // notified credit, for example 5.00 + 1.50 = 6.50.
                if (mode is WalletMode) repository.updateLocalWalletCredit(creditNotification.walletLocalCredit.add(creditNotification.credit))

                // An ERROR or DISCONNECTED ack result ends the session with cause "APP"; any other
                // result keeps the session open.
                val ack = bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode)

                when (ack) {
                    WrintingAckResult.ERROR, WrintingAckResult.DISCONNECTED -> disconnectBleDevice("APP")
                    else -> {
                    }
                }
            }

            BleUtils.BleNotificationType.FAULT -> {
                // Set before the dialog is posted so that any later disconnection skips the
                // receipt flow.
                errorOnFridge = true

                if (mode is WalletMode) {
                    // Wallet mode leaves through logoutNavigation and credit card mode through
                    // closeNavigation; other modes get no dialog.
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_message_for_you,
                                messageRes = R.string.smart_fridge_offline_wallet_transaction,
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = { logoutNavigation.postValue(Event(Unit)) }
                            )
                        )
                    )
                } else if (mode is CreditCardMode) {
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                titleRes = R.string.generic_message_for_you,
                                messageRes = R.string.smart_fridge_offline_cc_transaction,
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = { closeNavigation.postValue(Event(Unit)) }
                            )
                        )
                    )
                }

                // The fault is still acknowledged, and a failed ack disconnects just as in the
                // SESSION case.
                val ack = bleSessionManager.writeAckCharacteristic(true, creditNotification, 0, vm, mode)

                when (ack) {
                    WrintingAckResult.ERROR, WrintingAckResult.DISCONNECTED -> disconnectBleDevice("APP")
                    else -> {
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Only STATE_DISCONNECTED is acted on; every status code leads to disconnectBleDevice and
     * differs only in the cause label.
     */
    private fun handleBleState(connectionState: BluetoothResult.ConnectionState) {
        val gattStatus = connectionState.status
        val newState = connectionState.newState

        Log.d(TAG, "handleBleState(gattStatus: $gattStatus newState: $newState)")

        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> {
                // Raw GATT status codes reported on disconnection
                when (gattStatus) {
                    // Status 8 is attributed to "APP" and status 19 to "MODULE".
                    8 -> disconnectBleDevice("APP")

                    19 -> disconnectBleDevice("MODULE")

                    129, 133 -> {
                        // These two statuses are also logged as a connection error with the
                        // machine address and status before disconnecting; any other status gets a
                        // cause from DisconnectionCause built from its text.
                        EventsLog.logEvent(
                            LoggableEvents.Events.CONNECTION_ERROR,
                            ConnectionErrorData(vm.bleAddress, gattStatus)
                        )
                        disconnectBleDevice("MODULE")
                    }

                    else -> disconnectBleDevice(DisconnectionCause.getOtherCause(gattStatus.toString()))
                }
            }
            else -> return
        }
    }

    /**
     * When no session is active the screen is closed and vm and mode stay unset, so the rest of
     * the setup and any later use of them must not run.
     */
    fun initialize(vm: VendingMachine, mode: VmMode, reservationId: String?) {
        // Verifica se c'è una connessione attiva
        if (!bleSessionManager.bleConnected) {
            closeNavigation.postValue(Event(Unit))
            return
        }

        this.vm = vm
        this.mode = mode

        vmTypeIcon.postValue(VmUtil.getNewVmIconWhite(vm.vmType))
        vmLabel.postValue(vm)

        // A CreditCardMode whose card is null does not take this branch and falls through to the
        // generic title and icon.
        val creditCard = (mode as? CreditCardMode)?.creditCard
        if (creditCard != null) {
            modeRemoteIcon.postValue(R.drawable.arg_option_card to creditCard.cardIconUrl)
            modeLabel.postValue(creditCard.cardNumber)
        } else if (mode is WalletMode) {
            modeLabelRes.postValue(R.string.mode_wallet_title)
            modeIcon.postValue(mode.icon)
        } else {
            modeLabel.postValue(mode.title)
            modeIcon.postValue(mode.icon)
        }

        // The free modes get a gift or bottle badge; refreshCreditAndFreeUse, called next, hides
        // it again when no free uses remain.
        when (mode) {
            is FreeVendMultiTypeMode -> {
                freeVendIcon.postValue(R.drawable.arg_option_gift)
                freeVendVisible.postValue(true)
            }

            is FreeVendMode -> {
                freeVendIcon.postValue(R.drawable.arg_option_gift)
                freeVendVisible.postValue(true)
            }

            is FreeRecycleMode -> {
                freeVendIcon.postValue(R.drawable.arg_bottle_icon)
                freeVendVisible.postValue(true)
            }

            else -> {
                freeVendVisible.postValue(false)
            }
        }

        // Called after the visibility posts above, so its freeUse check is the value that takes
        // effect.
        refreshCreditAndFreeUse()

        waysToUse.postValue(repository.getWaysToUse(vm, mode))

        // 2 = connected
        updateState(2)

        // The reservation button value is posted only when a reservation id is given.
        if (reservationId != null) reservationButton.postValue(reservationId)
    }

    /**
     * Sets the free-use badge and, depending on the mode, either the pre-authorised amount or the
     * current wallet credit.
     */
    private fun refreshCreditAndFreeUse() {
        when (mode) {
            is FreeVendMultiTypeMode,
            is FreeVendMode,
            is FreeRecycleMode -> {
                // The cast assumes each of these three modes is a FreeMode; any other type would
                // throw ClassCastException here.
                val freeUse = (mode as FreeMode).freeUse
                // For example, freeUse 0 hides the badge, while 3 shows it with the label 3.
                freeVendVisible.postValue(freeUse > 0)
                freeVendLabel.postValue(freeUse)
            }
        }

        if (mode is CreditCardMode) {
            (mode as CreditCardMode).preAuthAmount?.let {
                preAuthAmount.postValue(it.toFormattedAmount())
            }
        } else {
            // Every mode except credit card shows wallet credit, but only if a current wallet
            // exists; use closes the Realm instance afterwards.
            Realm.getDefaultInstance().use { realm ->
                (UserWalletDAO.getCurrentWallet(realm)?.walletCredit)?.let {
                    currencyCredit.postValue(it.toFormattedAmount())
                }
            }
        }
    }

    // States: 1 = preparation, 2 = connected, 3 = not connected
    private fun updateState(newState: Int) {
        // A repeated state posts nothing, so repeated disconnections do not restart the animation.
        if (currentState == newState) return

        // The color comes from the state being left, and state 0 maps to red_error. For example,
        // 0→2 gives (red_error, green_success) and then 2→3 gives (green_success, red_error).
        val statusColorInt: Int = when (currentState) {
            1 -> R.color.yellow
            2 -> R.color.green_success
            3 -> R.color.red_error
            else -> R.color.red_error
        }

        val startColorInt: Int
        // Only states 2 and 3 change the animation, text and buttons; state 1 or any other value
        // only sets a transparent entry color.
        when (newState) {
            2 -> {
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0F)
                animationRaw.postValue(R.raw.icn_success_white)
                statusText.postValue(R.string.connect_vm_state_connected)

                closeVisible.postValue(false)
                disconnectVisible.postValue(false)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)

                cardAlpha.postValue(1F)
                startColorInt = R.color.green_success
            }

            3 -> {
                animationRepeat.postValue(0)
                animationSpeed.postValue(2.0F)
                animationRaw.postValue(R.raw.icn_failed_white)
                statusText.postValue(R.string.connect_vm_state_not_connected)

                closeVisible.postValue(true)
                disconnectVisible.postValue(false)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)

                // Dims the card to 45 percent opacity once the link is lost.
                cardAlpha.postValue(0.45F)
                startColorInt = R.color.red_error
            }

            else -> {
                startColorInt = R.color.transparent
            }
        }

        cardHeaderBackground.postValue(Pair(statusColorInt, startColorInt))

        // Stored last, so the next call compares against the state just shown.
        currentState = newState
    }

    /**
     * Ends the session with cause "USER" and runs the full disconnection flow, including the
     * backend call and receipt lookup.
     */
    fun onDestroy() {
        disconnectBleDevice("USER")
    }

    private fun disconnectBleDevice(disconnectionCause: String) {
        // The GATT link is closed at once; the backend report, state change and receipt lookup run
        // later in a coroutine.
        bleSessionManager.disconnectGattServer()

        viewModelScope.launch {
            // Suspends until the backend answers, so the not-connected state appears only after
            // the end of connection is reported.
            callEndConnection(disconnectionCause)

            updateState(3)

            //Manage fridge error connection
            if (!errorOnFridge) proceedAfterDisconnection()
        }
    }

    /**
     * Maps the stored connection setting 0, 1 or 2 to its log label; any other value logs an empty
     * string.
     */
    private fun logDisconnectionSetting(): String {
        return when (UserDAO.getConnectionSetting()) {
            0 -> "DISCONNECT_EVER"
            1 -> "DISCONNECT_NEVER"
            2 -> "ASK_EVERY_TIME"
            else -> ""
        }
    }

    private suspend fun callEndConnection(disconnectionCause: String) {
        // The MAC address is cleaned by FormatUtil before it is logged.
        val bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress)
        val connectionSettings = logDisconnectionSetting()

        EventsLog.logEvent(
            LoggableEvents.Events.END_CONNECTION,
            EndConnectionData(
                bleAddress = bleAddress,
                disconnectionCause = disconnectionCause,
                disconnectionSetting = connectionSettings
            )
        )

        // A loading indicator is shown around the request; a failed response is ignored, and a
        // successful one only stores the survey list when it is present.
        showLoading.postValue(Event(true))
        val response = repository.endConnection(vm)
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                response.response.surveyList?.let { SurveyAlertManager.setSurveyList(it) }
            }

            else -> return
        }
    }

    /**
     * Builds the receipt from the backend purchase list; a failed response, an unexpected body
     * type or an empty list closes the screen instead.
     */
    private fun proceedAfterDisconnection() {
        viewModelScope.launch {
            // The transaction type is "CREDIT_CARD" or "WALLET"; other modes send an empty string.
            val transactionType = when (mode) {
                is CreditCardMode -> "CREDIT_CARD"
                is WalletMode -> "WALLET"
                else -> ""
            }

            showLoading.postValue(Event(true))
            val response = repository.getPurchaseList(vm, transactionType)
            showLoading.postValue(Event(false))

            (response as? ResultWrapper.Success)?.let {
                (it.response as? PurchaseListResponse)?.let { purchasesResponse ->
                    if (purchasesResponse.purchasesList.isNotEmpty()) {
                        val totalAmount = purchasesResponse.totalAmount
                        val itemsList = purchasesResponse.purchasesList.map {
                            ReceiptItem.Remote(
                                name = it.productDes,
                                priceText = it.productAmount.toFormattedAmount(),
                                productTaken = it.productTaken,
                                productImageUrl = it.productImageUrl,
                                productTagId = it.productTagId,
                                productPrice = it.productAmount,
                                transactionId = purchasesResponse.transactionId
                            )
                        }

                        val receiptModel = ReceiptModel(
                            title = vm.title,
                            vmName = vm.nameToShow,
                            bleAddress = vm.bleAddress,
                            sessionToken = vm.sessionToken,
                            mode = mode,
                            successMessage = R.string.fridge_transaction_completed,
                            items = itemsList,
                            total = totalAmount,
                            remainingAmount = purchasesResponse.remainingAmount,
                            isSupportRequestsEnabled = purchasesResponse.supportRequestsEnabled,
                            receiptRequestUrl = purchasesResponse.receiptRequestUrl,
                            isFridgeReceipt = true,
                            vmIcon = vm.icon,
                            logoUrl = vm.logoUrl,
                            transactionTime = purchasesResponse.transactionTime,
                            transactionId = purchasesResponse.transactionId
                        )

                        // itemsList maps purchasesList one to one, so at this point it is never
                        // empty.
                        if (receiptModel.items.isNotEmpty()) {
                            // compareTo ignores scale, so 0.00 counts as zero; for example, 2.50
                            // shows the balance alert and opens the receipt on the button tap,
                            // while 0.00 or null opens the receipt at once.
                            if (
                                purchasesResponse.remainingAmount != null &&
                                purchasesResponse.remainingAmount.compareTo(BigDecimal(0)) != 0
                            ) {
                                alertDialog.postValue(
                                    Event(
                                        Alert.Fullscreen(
                                            titleRes = R.string.fridge_balance_pre_auth_title,
                                            messageRes = R.string.fridge_balance_pre_auth_message,
                                            primaryButtonRes = R.string.fridge_balance_pre_auth_btn,
                                            primaryButtonClick = {
                                                receiptNavigation.postValue(Event(receiptModel))
                                            }
                                        )
                                    )
                                )
                            } else receiptNavigation.postValue(Event(receiptModel))

                        } else closeNavigation.postValue(Event(Unit))
                    } else closeNavigation.postValue(Event(Unit))
                }
            } ?: closeNavigation.postValue(Event(Unit))
        }
    }

    fun backPressed() {
        // Back press is ignored here
    }

    companion object {
        /**
         * Tag used by the Log.d call in handleBleState.
         */
        private const val TAG = "FridgeConnection"
    }
}
