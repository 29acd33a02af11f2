/*
 * Runs the screen shown while the phone holds a session with a vending machine reached through a
 * QR code. On creation it either opens a new connection or, for single wallet modes and card
 * modes, goes straight to polling the connection status. Each status reply is mapped to a
 * CheckConnectionStatus, and updateState turns every change of state into LiveData for the
 * animation, texts, buttons and header colours. Polling goes on while the server reports
 * connecting or connected, waiting the period the server gives. On disconnection the stored wallet
 * is refreshed and the purchase list decides between a receipt and closing. All session data comes
 * from the shared ScanQrCodeUtils, which must already hold the parsed machine and mode.
 */
package com.renrafen.vending.ui.vm_qr_connection.connection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.renrafen.vending.R
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.FreeMode
import com.renrafen.vending.model.FreeRecycleMode
import com.renrafen.vending.model.FreeVendMode
import com.renrafen.vending.model.FreeVendMultiTypeMode
import com.renrafen.vending.model.FreeVendWelfareCredit
import com.renrafen.vending.model.FreeVendWelfareMode
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmWayToUse
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.ConnectionRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.scan_vending_point.scan_qrcode.ScanQrCodeUtils
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.vm_qr_connection.CheckConnectionStatus
import com.renrafen.vending.ui.widget.dialogs.SurveyAlertManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.util.VmUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.EndConnectionData
import com.renrafen.vending.util.network.models.CheckConnectionResponse
import com.renrafen.vending.util.network.models.EndConnectionResponse
import com.renrafen.vending.util.network.models.MakeConnectionResponse
import com.renrafen.vending.util.network.models.PurchaseListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.WalletConnection
import io.realm.Realm
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * repository makes every network call; utils supplies the session token, parsed machine and chosen
 * mode, and also keeps the last wallet read from a connected poll for use when the session ends.
 */
@HiltViewModel
class QrConnectionViewModel @Inject constructor(
    val repository: ConnectionRepository,
    val utils: ScanQrCodeUtils
) : BaseViewModel() {

    //region UI variables
    val animationRepeat: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * Speed of the status animation: 1 while connecting, 2 for the connected and not-connected
     * animations, as set in updateState.
     */
    val animationSpeed: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }

    /**
     * Raw animation resource chosen by updateState: loader while connecting, success when
     * connected, failed for both error and disconnection.
     */
    val animationRaw: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * String resource id for the status line, set in updateState.
     */
    val statusText: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * Set only in the failure branch of updateState: true for ErrorOnConnection and false for
     * Disconnected.
     */
    val closeVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * True only while Connected; the disconnect button leads to the confirmation alert.
     */
    val disconnectVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Card opacity: 1 when connected, 0.45 in every other handled state.
     */
    val cardAlpha: MutableLiveData<Float> by lazy { MutableLiveData<Float>() }

    val selectNewVmVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val retryVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Holds the previous and the new header colour resource, so the view gets both ends of the
     * change. The first value is null when the prior state was ErrorOnConnection.
     */
    val cardHeaderBackground: MutableLiveData<Pair<Int?, Int?>> by lazy { MutableLiveData<Pair<Int?, Int?>>() }

    /**
     * Fired to leave the screen: on back press when not connected, from both generic error
     * handlers, and after disconnection when there is no receipt to show.
     */
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Carries the receipt built from a non-empty purchase list after disconnection.
     */
    val receiptNavigation: MutableLiveData<Event<ReceiptModel>> by lazy { MutableLiveData<Event<ReceiptModel>>() }

    //Connected VM
    val vmTypeIcon: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * The whole parsed machine, posted once in initialize.
     */
    val vmLabel: MutableLiveData<VendingMachine> by lazy { MutableLiveData<VendingMachine>() }

    val modeIcon: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * Used for card modes only: a fallback drawable paired with the card's icon URL.
     */
    val modeRemoteIcon: MutableLiveData<Pair<Int, String?>> by lazy { MutableLiveData<Pair<Int, String?>>() }

    /**
     * Text label: the card number for card modes or the mode title for non-wallet modes; wallet
     * mode uses modeLabelRes instead.
     */
    val modeLabel: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val modeLabelRes: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * Gift icon for free-vend modes, bottle icon for free-recycle mode.
     */
    val freeVendIcon: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val freeVendVisible: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * List built by the repository from the parsed machine and the mode.
     */
    val waysToUse: MutableLiveData<List<VmWayToUse>> by lazy { MutableLiveData<List<VmWayToUse>>() }

    /**
     * Formatted credit, first from the stored wallet, then from the wallet in each connected poll.
     */
    val currencyCredit: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Free uses left; in welfare mode it holds the remaining welfare value truncated to Int.
     */
    val freeVendLabel: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>() }

    /**
     * Remaining welfare value as a Double, used only for FreeVendWelfareCredit.
     */
    val freeVendWalletCreditLabel: MutableLiveData<Double?> by lazy { MutableLiveData<Double?>() }

    /**
     * Formatted pre-authorised amount, posted only for card modes that carry one.
     */
    val preAuthAmount: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Server message and error code, posted when makeConnection gets a reply whose result is not
     * "ok".
     */
    val errorDialog: MutableLiveData<Event<Pair<String?, String?>>> by lazy { MutableLiveData<Event<Pair<String?, String?>>>() }
    //endregion

    private var currentState: CheckConnectionStatus = CheckConnectionStatus.Disconnected

    /**
     * Runs once when the ViewModel is created, inside viewModelScope, so the work is cancelled
     * when the ViewModel is cleared.
     */
    init {
        viewModelScope.launch {
            // With neither a mode count nor a mode there is nothing to connect with, so the error
            // path only closes the screen.
            if (utils.modeSize == null &&
                utils.vmMode == null) {
                // The action passed is genericErrorFullScreen, which posts closeNavigation.
                showGenericErrorFullScreen {
                    genericErrorFullScreen()
                }
            } else {
                // A wallet mode counts as already connected only when it is the sole mode. For
                // example, modeSize 2 with a WalletMode falls through to makeConnection.
                if (utils.modeSize == 1 && utils.vmMode is WalletMode) {
                    poll() //connessione già fatta
                } else {
                    if (utils.vmMode is CreditCardMode) {
                        poll() //connessione già fatta
                    } else {
                        makeConnection() //nuova connessione
                    }
                }
            }
        }
    }

    /**
     * Called from outside to fill the static part of the card. It needs utils.parsedVm and
     * utils.vmMode to be set, since the !! operators throw otherwise.
     */
    fun initialize() {
        //Connected VM
        vmTypeIcon.postValue(VmUtil.getNewVmIconWhite(utils.parsedVm!!.vmType))
        vmLabel.postValue(utils.parsedVm!!)

        //Mode
        utils.vmMode!!.apply {
            // The safe cast gives null for any non-card mode and for a card mode without a card,
            // and both cases fall to the else branch.
            val creditCard = ((this as? CreditCardMode)?.creditCard)
            if (creditCard != null) {
                modeRemoteIcon.postValue(R.drawable.arg_option_card to creditCard.cardIconUrl)
                modeLabel.postValue(creditCard.cardNumber)
            } else {
                // Wallet mode takes its label from a fixed string resource; every other non-card
                // mode uses its own title.
                if (this is WalletMode) {
                    modeLabelRes.postValue(R.string.mode_wallet_title)
                    modeIcon.postValue(this.icon)
                } else {
                    modeLabel.postValue(this.title)
                    modeIcon.postValue(this.icon)
                }
            }
            //region fv
            if (this is FreeVendMultiTypeMode) {
                freeVendIcon.postValue(R.drawable.arg_option_gift)
                freeVendVisible.postValue(true)
            } else if (this is FreeVendMode) {
                freeVendIcon.postValue(R.drawable.arg_option_gift)
                freeVendVisible.postValue(true)
            } else if (this is FreeRecycleMode) {
                freeVendIcon.postValue(R.drawable.arg_bottle_icon)
                freeVendVisible.postValue(true)
            } else {
                freeVendVisible.postValue(false)
            }
            //endregion
        }

        // Must follow the mode block so its free-use visibility overrides the value posted above.
        refreshCreditAndFreeUse()

        //Ways to use
        waysToUse.postValue(repository.getWaysToUse(utils.parsedVm!!, utils.vmMode!!))
    }

    /**
     * Launches a child coroutine and returns at once, so neither init nor makeConnection waits for
     * polling to end.
     */
    private suspend fun poll() {
        viewModelScope.launch {
            var currentStatus = checkConnection()

            // The loop ends at the first Disconnected or ErrorOnConnection. checkConnection has
            // already handled those states, so nothing more is needed here.
            while (currentStatus is CheckConnectionStatus.Connected ||
                   currentStatus is CheckConnectionStatus.Connecting) {
                val nextCallPeriod = when (currentStatus) {
                    is CheckConnectionStatus.Connected -> currentStatus.nextCallPeriod
                    is CheckConnectionStatus.Connecting -> currentStatus.nextCallPeriod
                    else -> null
                }
                if (nextCallPeriod != null) {
                    // The period is in milliseconds. For example, CONNECTING with a nextCallPeriod
                    // of 2000 waits 2 s; a period missing from the server reply becomes 0, so the
                    // next call goes out at once.
                    delay(nextCallPeriod)
                }
                currentStatus = checkConnection()
            }
        }
    }

    /**
     * A missing session token is sent as 0 and a missing custom-price flag as false. Only a reply
     * with result "ok" starts polling.
     */
    private suspend fun makeConnection() {
        val result = wrapApiCall {
            repository.makeConnection(
                sessionToken = utils.sessionToken ?: 0,
                vendMode = utils.parseVendMode(),
                toUseCustomPrices = utils.toUseCustomPrice ?: false
            )
        }

        when (result) {
            is ResultWrapper.Success -> {
                // The cast throws if the success payload is of another type.
                val connectionResult = result.response as MakeConnectionResponse
                if (connectionResult.result == "ok") {
                    poll()
                } else {
                    errorDialog.postValue(Event(Pair(connectionResult.message, connectionResult.errorCode)))
                }
            }
            is ResultWrapper.Error -> {
                // The alert's action closes the screen through genericErrorAlert.
                showGenericErrorAlert { genericErrorAlert() }
            }
            else -> {}
        }
    }

    /**
     * Makes one status request and maps it to a CheckConnectionStatus. Each path also calls
     * updateState with the matching state, so the UI follows every poll. Only CONNECTING and
     * CONNECTED carry the server's poll period.
     */
    private suspend fun checkConnection(): CheckConnectionStatus {
        val result = wrapApiCall {
            repository.checkConnection(sessionToken = utils.sessionToken ?: 0)
        }

        return when(result) {
            is ResultWrapper.Success -> {
                val status = (result.response as CheckConnectionResponse)
                if (status.result == "ok") {
                    // Every branch of this when returns from checkConnection, so the code after
                    // run is reached only when connectionStatus is null.
                    status.connectionStatus?.run {
                        when(this) {
                            "DISCONNECTED" -> {
                                // Logs END_CONNECTION with cause "VM" through the top-level
                                // helper.
                                viewModelScope.launch {
                                    checkConnectionDisconnected(this@QrConnectionViewModel)
                                }

                                //Aggiorna wallet
                                (status.wallet ?: utils.walletResponse)?.let { wallet ->
                                    Realm.getDefaultInstance().use { realm ->
                                        val currentWallet = UserWalletDAO.getCurrentWallet(realm)
                                        // All fields are written in one transaction; a null
                                        // counter becomes 0 and a null credit becomes zero.
                                        realm.executeTransaction { transactionRealm ->
                                            currentWallet.walletCredit = wallet.walletCredit?.let {
                                                // Converting through toString keeps the decimal as
                                                // written: 1.1 becomes 1.1 rather than the exact
                                                // binary value of the double.
                                                BigDecimal(it.toString())
                                            } ?: BigDecimal.ZERO
                                            currentWallet.walletFreeVend = wallet.walletFreeVend ?: 0
                                            currentWallet.walletFreeVendCold = wallet.walletFreeVendCold ?: 0
                                            currentWallet.walletFreeVendMixed = wallet.walletFreeVendMixed ?: 0
                                            currentWallet.walletFreeVendNonFood = wallet.walletFreeVendNoFood ?: 0
                                            currentWallet.walletFreeVendSnack = wallet.walletFreeVendSnack ?: 0
                                            currentWallet.walletFreeRecycle = wallet.walletFreeRecycle ?: 0
                                            currentWallet.walletLastUpdate = System.currentTimeMillis()
                                            transactionRealm.copyToRealm(currentWallet)
                                        }
                                    }
                                }

                                updateState(CheckConnectionStatus.Disconnected)
                                // When the server sends a message, the receipt step waits until
                                // the user presses close on the alert; otherwise it starts at
                                // once.
                                if (status.message != null) {
                                    alertDialog.postValue(Event(
                                        Alert.SimpleWithMessage(
                                            titleRes = R.string.vending_machine_not_connected_title,
                                            message = status.message,
                                            buttonRes = R.string.generic_close,
                                            buttonClick = {
                                                notConnectedClose(this@QrConnectionViewModel)
                                            }
                                        )
                                    ))
                                } else {
                                    proceedAfterDisconnection()
                                }
                                updateState(CheckConnectionStatus.Disconnected)
                                return CheckConnectionStatus.Disconnected
                            }

                            "CONNECTING" -> {
                                // The UI state uses the default constructor, while the returned
                                // value carries the poll period, 0 when the server gives none.
                                updateState(CheckConnectionStatus.Connecting())
                                return CheckConnectionStatus.Connecting(status.nextCallPeriod ?: 0L)
                            }

                            "CONNECTED" -> {
                                updateState(CheckConnectionStatus.Connected())
                                // Refreshes credit and counters, and caches the wallet in utils so
                                // a later DISCONNECTED reply without a wallet can still update
                                // storage.
                                status.wallet?.run {
                                    onUiUpdate(this, status.welfareServiceRemainingValue)
                                    utils.walletResponse = status.wallet
                                }
                                return CheckConnectionStatus.Connected(status.nextCallPeriod ?: 0L)
                            }

                            else -> {
                                // Any unrecognised status string is treated as a connection error,
                                // which stops polling.
                                updateState(CheckConnectionStatus.ErrorOnConnection)
                                return CheckConnectionStatus.ErrorOnConnection
                            }
                        }
                    }

                    updateState(CheckConnectionStatus.ErrorOnConnection)

                    CheckConnectionStatus.ErrorOnConnection
                } else {
                    updateState(CheckConnectionStatus.ErrorOnConnection)
                    CheckConnectionStatus.ErrorOnConnection
                }
            }
            is ResultWrapper.Error -> {
                updateState(CheckConnectionStatus.ErrorOnConnection)
                CheckConnectionStatus.ErrorOnConnection
            }
            else -> {
                updateState(CheckConnectionStatus.ErrorOnConnection)
                CheckConnectionStatus.ErrorOnConnection
            }
        }
    }

    /**
     * Applies the wallet from a connected poll to the credit and free-vend LiveData.
     */
    private fun onUiUpdate(wallet: WalletConnection, welfareServiceRemainingValue: Double?) {
        //Credito
        if (wallet.walletCredit?.run { BigDecimal(this.toString()) }?.compareTo(BigDecimal.ZERO) != 0) {
            currencyCredit.postValue(wallet.walletCredit?.run {
                BigDecimal(this.toString()).toFormattedAmount()
            })
        } else if (utils.vmMode!! is FreeVendWelfareCredit) {
            currencyCredit.postValue(welfareServiceRemainingValue?.run {
                (BigDecimal(this.toString()).toFormattedAmount())
            } ?: BigDecimal(0.0.toString()).toFormattedAmount())
        }

        // Picks the counter that matches the machine type code from 1 to 6; any other type gives
        // 0.
        val freeVendRemaining = when (utils.parsedVm!!.vmType) {
            1 ->    wallet.walletFreeVend       ?: 0
            2 ->    wallet.walletFreeVendCold   ?: 0
            3 ->    wallet.walletFreeVendSnack  ?: 0
            4 ->    wallet.walletFreeVendMixed  ?: 0
            5 ->    wallet.walletFreeVendNoFood ?: 0
            6 ->    wallet.walletFreeRecycle    ?: 0
            else -> 0
        }
        utils.vmMode!!.apply {
            // Free modes show the row when the counter is positive. Otherwise the welfare value
            // decides after truncation, so 0.5 becomes 0 and the row is hidden.
            if (this is FreeVendMultiTypeMode || this is FreeVendMode || this is FreeRecycleMode || this is FreeVendWelfareMode || this is FreeVendWelfareCredit) {
                if (freeVendRemaining > 0) {
                    freeVendVisible.postValue(true)
                } else {
                    if (welfareServiceRemainingValue != null) {
                        freeVendVisible.postValue(welfareServiceRemainingValue.toInt() > 0)
                    } else {
                        freeVendVisible.postValue(false)
                    }
                }

                //Update UI
                if (this is FreeVendWelfareMode) {
                    freeVendLabel.postValue(welfareServiceRemainingValue?.toInt())
                } else if (this is FreeVendWelfareCredit) {
                    freeVendWalletCreditLabel.postValue(welfareServiceRemainingValue)
                } else {
                    freeVendLabel.postValue(freeVendRemaining)
                }
            }
        }
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it derives the previous colour, posts
     * every widget value for the new state, then posts the colour pair. For example, Connecting to
     * Connected posts (yellow, green_success).
     */
    private fun updateState(state: CheckConnectionStatus) {
        if (currentState == state) {
            return
        }

        val previousState = currentState
        // ErrorOnConnection has no entry here and gives null, even though that state is shown in
        // red.
        val previousColor = when (previousState) {
            is CheckConnectionStatus.Connecting -> R.color.yellow
            is CheckConnectionStatus.Connected -> R.color.green_success
            is CheckConnectionStatus.Disconnected -> R.color.red_error
            else -> null
        }

        var statusColor: Int
        when (state) {
            is CheckConnectionStatus.Connecting -> {
                statusColor = R.color.yellow
                animationRepeat.postValue(-1)
                animationSpeed.postValue(1f)
                animationRaw.postValue(R.raw.icn_loader_white)
                statusText.postValue(R.string.connect_vm_state_connecting)
                disconnectVisible.postValue(false)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(0.45f)
            }

            is CheckConnectionStatus.Connected -> {
                statusColor = R.color.green_success
                animationRepeat.postValue(0)
                animationSpeed.postValue(2f)
                animationRaw.postValue(R.raw.icn_success_white)
                statusText.postValue(R.string.connect_vm_state_connected)
                disconnectVisible.postValue(true)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(1f)
            }

            is CheckConnectionStatus.ErrorOnConnection, is CheckConnectionStatus.Disconnected -> {
                statusColor = R.color.red_error
                animationRepeat.postValue(0)
                animationSpeed.postValue(2f)
                animationRaw.postValue(R.raw.icn_failed_white)
                statusText.postValue(R.string.connect_vm_state_not_connected)
                disconnectVisible.postValue(false)
                retryVisible.postValue(false)
                selectNewVmVisible.postValue(false)
                cardAlpha.postValue(0.45f)
                // Only this branch sets closeVisible.
                closeVisible.postValue(state is CheckConnectionStatus.ErrorOnConnection)
            }

            else -> {
                // Reached only for a CheckConnectionStatus subtype not listed above.
                statusColor = R.color.transparent
            }
        }

        cardHeaderBackground.postValue(Pair(previousColor, statusColor))

        // Updated last, so previousColor above is derived from the old state.
        currentState = state
    }

    /**
     * While connected, back asks for confirmation rather than leaving the screen.
     */
    fun backPressed() {
        if (currentState !is CheckConnectionStatus.Connected) {
            closeNavigation.postValue(Event(Unit))
        } else {
            disconnectClicked()
        }
    }

    /**
     * Logs a disconnection with cause "USER" before asking the server to end the session, showing
     * the loader around the call. A successful reply may hand a survey list to SurveyAlertManager;
     * an error result does nothing.
     */
    suspend fun disconnect() {
        EventsLog.logEvent(
            LoggableEvents.Events.END_CONNECTION,
            EndConnectionData(
                bleAddress = FormatUtil.cleanMacAddress(utils.parsedVm!!.bleAddress),
                disconnectionCause = "USER",
                disconnectionSetting = logDisconnectionSetting()
            )
        )

        showLoading.postValue(Event(true))
        var result = repository.endConnection(utils.parsedVm!!)
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                val resp = result.response as EndConnectionResponse

                resp.surveyList?.let {
                    SurveyAlertManager.setSurveyList(it)
                }
            }
            else -> {}
        }
    }

    /**
     * Connection setting codes 0, 1 and 2 map to log names; any other code gives an empty string.
     */
    private fun logDisconnectionSetting(): String {
        var setting = ""
        when(UserDAO.getConnectionSetting()) {
            0 -> { setting = "DISCONNECT_EVER" }
            1 -> { setting = "DISCONNECT_NEVER" }
            2 -> { setting = "ASK_EVERY_TIME" }
        }
        return setting
    }

    /**
     * The primary button runs the disconnect in viewModelScope; the secondary button has no
     * action, so the session stays open.
     */
    fun disconnectClicked() {
        alertDialog.postValue(Event(
            Alert.Animated(
                titleRes = R.string.connection_disconnect_alert_title,
                messageRes = R.string.connection_disconnect_alert_message,
                lottieAnimationRes = R.raw.alert_dark,
                primaryButtonRes = R.string.connect_vm_disconnect_button,
                primaryButtonClick = {
                    viewModelScope.launch {
                        disconnectConfirmed(this@QrConnectionViewModel)
                    }
                },
                secondaryButtonRes = R.string.connection_disconnect_keep_connected
            )
        ))
    }

    /**
     * Internal so the top-level helper can call it. Fetches the purchases for the session with the
     * loader shown. A non-empty list leads to the receipt; an error or an empty list closes the
     * screen.
     */
    internal fun proceedAfterDisconnection() {
        viewModelScope.launch {
            var receiptModel: ReceiptModel? = null
            showLoading.postValue(Event(true))
            val result = repository.getPurchaseList(
                vm = utils.parsedVm!!,
                paymentMethodType = utils.getVmModeForPurchasesList()
            )
            showLoading.postValue(Event(false))

            when (result) {
                is ResultWrapper.Success -> {
                    val response = result.response as PurchaseListResponse

                    if (response.purchasesList.isNotEmpty()) {
                        receiptModel = ReceiptModel(
                            title    = utils.parsedVm!!.title,
                            vmName          = utils.parsedVm!!.nameToShow,
                            bleAddress      = utils.parsedVm!!.bleAddress,
                            sessionToken    = utils.parsedVm!!.sessionToken,
                            mode            = utils.vmMode!!,
                            successMessage  = null,
                            items           = response.purchasesList.map {
                                // Each item carries the formatted amount for display and the raw
                                // amount, and all items share the reply's transaction id.
                                ReceiptItem.Remote(
                                    it.productDes,
                                    it.productAmount.toFormattedAmount(),
                                    it.productTaken,
                                    it.productImageUrl,
                                    it.productTagId,
                                    it.productAmount,
                                    response.transactionId
                                )
                            },
                            total           = response.totalAmount,
                            remainingAmount = null,
                            isSupportRequestsEnabled = response.supportRequestsEnabled,
                            receiptRequestUrl = response.receiptRequestUrl,
                            isFridgeReceipt = false,
                            vmIcon = utils.parsedVm!!.icon,
                            logoUrl = utils.parsedVm!!.logoUrl,
                            transactionTime = response.transactionTime,
                            transactionId = response.transactionId
                        )
                    }
                }
                else -> {}
            }

            // Items are mapped one per purchase, so receiptModel is non-null here only with at
            // least one item.
            if (receiptModel != null && receiptModel.items.isNotEmpty()) {
                receiptNavigation.postValue(Event(receiptModel))
            } else {
                closeNavigation.postValue(Event(Unit))
            }
        }
    }

    /**
     * Sets the first credit and free-use values from the mode and the stored wallet, before any
     * poll brings live wallet data.
     */
    private fun refreshCreditAndFreeUse()  {
        utils.vmMode!!.apply {
            if (this is FreeVendMultiTypeMode || this is FreeVendMode || this is FreeRecycleMode || this is FreeVendWelfareMode || this is FreeVendWelfareCredit) {
                val freeVendRemaining = (this as FreeMode).freeUse
                if (freeVendRemaining > 0) {
                    freeVendVisible.postValue(true)
                } else {
                    freeVendVisible.postValue(false)
                }

                //Update UI
                if (this is FreeVendWelfareMode) {
                    // Welfare mode labels with the mode's own welfare value, not with freeUse.
                    freeVendLabel.postValue(this.welfareServiceRemainingValue)
                } else if (this is FreeVendWelfareCredit) {
                    freeVendWalletCreditLabel.postValue(this.welfareServiceRemainingValue)
                } else {
                    freeVendLabel.postValue(freeVendRemaining)
                }
            }

            if (this is CreditCardMode) {
                // The qualified receiver is needed because inside apply, preAuthAmount refers to
                // the mode's own property.
                this.preAuthAmount?.let {
                    this@QrConnectionViewModel.preAuthAmount.postValue(it.toFormattedAmount())
                }
            } else {
                // use closes the Realm instance when the block ends. A null wallet or null credit
                // posts nothing.
                Realm.getDefaultInstance().use { realm ->
                    val currentWallet = UserWalletDAO.getCurrentWallet(realm)
                    currentWallet?.walletCredit?.let {
                        if (it != BigDecimal.ZERO) {
                            currencyCredit.postValue(it.toFormattedAmount())
                        } else if (this is FreeVendWelfareCredit) {
                            currencyCredit.postValue(welfareServiceRemainingValue?.run {
                                BigDecimal(welfareServiceRemainingValue.toString()).toFormattedAmount()
                            } ?: BigDecimal(0.0.toString()).toFormattedAmount())
                        }
                    }
                }
            }
        }
    }

    /**
     * Both error handlers only leave the screen.
     */
    private fun genericErrorFullScreen() = closeNavigation.postValue(Event(Unit))

    private fun genericErrorAlert() = closeNavigation.postValue(Event(Unit))
}

/** The server ended the session (the machine disconnected): logged as the end of the connection. */
private fun checkConnectionDisconnected(viewModel: QrConnectionViewModel) =
    EventsLog.logEvent(
        LoggableEvents.Events.END_CONNECTION,
        EndConnectionData(FormatUtil.cleanMacAddress(viewModel.utils.parsedVm!!.bleAddress), "VM", "")
    )

/**
 * Button action of the not-connected alert: it starts the purchase-list step once the user closes
 * the alert.
 */
private fun notConnectedClose(viewModel: QrConnectionViewModel) = viewModel.proceedAfterDisconnection()

/**
 * Suspends until the end-connection request returns; it is called from a coroutine launched by the
 * confirmation alert.
 */
private suspend fun disconnectConfirmed(viewModel: QrConnectionViewModel) = viewModel.disconnect()
