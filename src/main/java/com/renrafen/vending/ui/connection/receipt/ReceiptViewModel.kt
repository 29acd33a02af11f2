/*
 * Drives the receipt screen shown after a vending or fridge session. initialize turns a
 * ReceiptModel into LiveData values that the view binds to, and the suspend actions call
 * ReceiptRepository and post loading, alert and navigation events in return. Paying a remaining
 * balance and adding a card follow the same path: a server call returns XPay parameters,
 * CreditCardManager starts with the activity and one of two private channels, and the coroutine
 * suspends on receive() until a result comes back. A finalize call then reports that result to the
 * server. initialize must run before model or list is read, since both are lateinit.
 */
package com.renrafen.vending.ui.connection.receipt

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.CreditCardManager.CreditCardResult
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.ReceiptRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.fridge_incorrect_charge.models.FridgeTransactionDetailModel
import com.renrafen.vending.ui.support_requests_history.SupportHistoryManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.FridgeBalanceData
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.toFormattedAmount
import io.realm.Realm
import java.math.BigDecimal
import java.math.RoundingMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.pow
import kotlinx.coroutines.channels.Channel

/**
 * Hilt builds this with constructor injection. reportUtil is public, and initialize gives it the
 * session token for fridge receipts. The loading indicator, alertDialog and the generic error
 * helpers come from BaseViewModel.
 */
@HiltViewModel
class ReceiptViewModel @Inject constructor(
    private val repository: ReceiptRepository,
    private val bleSessionManager: BleSessionManager,
    val reportUtil: FridgeTransactionDetailModel
): BaseViewModel(){

    /**
     * Posted by closeClicked. The payment, ticket and add-card flows post closeNavigation instead,
     * so the view can handle the two exits differently.
     */
    val backToHomeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val messageVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * Holds a string resource id, model.successMessage, not text. It is only meaningful while
     * messageVisible is true.
     */
    val messageText by lazy { MutableLiveData<Int>() }

    val totalText by lazy { MutableLiveData<String>() }
    /**
     * Pairs the receipt title with the machine name, which may be null. It is only posted when the
     * title is present.
     */
    val vmLabel by lazy { MutableLiveData<Pair<Int, String?>>() }
    val vmLabelVisible by lazy { MutableLiveData<Boolean>() }
    /**
     * initialize posts a mode caption to modeLabel or to modeLabelRes, and an icon to modeIcon or
     * to modeRemoteIcon, depending on the payment mode. The view has to observe both of each pair.
     */
    val modeLabel by lazy { MutableLiveData<String>() }
    val modeLabelRes by lazy { MutableLiveData<Int>() }
    val modeIcon by lazy { MutableLiveData<Int>() }
    /**
     * Holds a fallback drawable and the remote card icon URL, so the view can show the drawable
     * while the URL loads or if it is missing.
     */
    val modeRemoteIcon by lazy { MutableLiveData<Pair<Int, String?>>() }
    val receiptItems by lazy { MutableLiveData<List<ReceiptItem>>() }
    /**
     * Posted as null when there is no remaining amount or it equals zero, which tells the view to
     * hide the remaining row.
     */
    val remainingAmountText by lazy { MutableLiveData<String>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Receives the server message when purchasePayRemaing gets the ADD_CARD result, in place of an
     * alert.
     */
    val addCardRequiredData by lazy { MutableLiveData<String>() }
    /**
     * addCardClick only sets this to false, closing the sheet before its own work starts.
     */
    val addCardSheetVisible by lazy { MutableLiveData<Event<Boolean>>() }


    /**
     * Assigned only by initialize for fridge receipts. Reading it after a non-fridge initialize
     * throws UninitializedPropertyAccessException.
     */
    lateinit var list : List<FridgeSoldProducts>

    /**
     * Both channels are rendezvous channels, since Channel() is created with no capacity. A
     * receive() suspends until CreditCardManager sends a result. Keeping two separate channels
     * stops a card-add result from being taken as a remaining-payment result, and the reverse.
     */
    private val addCardResultChannel = Channel<CreditCardResult>()
    private val remainingResultChannel = Channel<CreditCardResult>()

    fun closeClicked() {
        backToHomeNavigation.postValue(Event(Unit))
    }

    /**
     * Stores the model first, because purchasePayRemaing's remaining check and later calls read
     * this.model. Each visible field is then posted exactly once per branch.
     */
    fun initialize(model: ReceiptModel) {
        this.model = model
        if(model.title != null) {
            vmLabel.postValue(model.title to model.vmName)
            vmLabelVisible.postValue(true)
        } else {
            vmLabelVisible.postValue(false)
        }
        if(model.successMessage != null ) {
            messageText.postValue(model.successMessage!!)
            messageVisible.postValue(true)
        }else {
            messageVisible.postValue(false)

        }
        // The card branch needs a non-null creditCard. A CreditCardMode without one falls through
        // to the last branch and shows the mode's own title and icon.
        if(model.mode is CreditCardMode && model.mode.creditCard != null) {
            modeRemoteIcon.postValue( R.drawable.arg_option_card to model.mode.creditCard!!.cardIconUrl)
            modeLabel.postValue(model.mode.creditCard!!.cardNumber)
        }else if(model.mode is WalletMode){
            modeLabelRes.postValue(R.string.mode_wallet_title)
            modeIcon.postValue(model.mode.icon)
        } else {
            modeLabel.postValue(model.mode.title)
            modeIcon.postValue(model.mode.icon)
        }
        receiptItems.postValue(model.items)
        totalText.postValue(model.total.toFormattedAmount())

        // compareTo is used instead of equals, because BigDecimal.equals also compares scale. A
        // remaining amount of 0.00 gives compareTo(0) == 0, so the row is hidden, while equals
        // would have treated 0.00 and 0 as different and shown it.
        if(this.model.remainingAmount != null && this.model.remainingAmount!!.compareTo(BigDecimal(0)) != 0) {
            remainingAmountText.postValue(this.model.remainingAmount!!.toFormattedAmount())
        } else {
            remainingAmountText.postValue(null)
        }

        // isFridgeReceipt is nullable, so == true treats null as not a fridge receipt.
        if (model.isFridgeReceipt == true) {
            reportUtil.sessionToken = model.sessionToken
            list = parseList(model.items, model.sessionToken)
        }

    }

    /**
     * Pays a fridge session's leftover balance. The flow is a server call, then the XPay card
     * flow, then purchasePayRemainingFinalize. It uses the model passed in, not this.model.
     * sessionToken must be non-null, or the !! throws inside the call. Without a network
     * connection only the no-network alert is shown.
     */
    suspend fun purchasePayRemaing(model: ReceiptModel, activity: Activity) {

        if(NetworkConnectionMonitor.Network.isConnected) {
            // Loading is hidden again before the result is examined. The card flow and the
            // finalize step manage the indicator on their own.
            showLoading.postValue(Event(true))
            val result = wrapApiCall {
                repository.purchasePayRemaining(
                    bleAddress = model.bleAddress,
                    sessionToken = model.sessionToken!!,
                    mode = model.mode)
            }
            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    // Any result other than "ok" (any letter case) is a failure. ADD_CARD with a
                    // message goes to addCardRequiredData. Any other result with a message shows
                    // that message in a notice dialog, and a result with no message shows the
                    // generic error.
                    if (!result.response.result.equals("ok", true)) {
                        if (!result.response.message.isNullOrEmpty()) {
                            if ("ADD_CARD".equals(result.response.result, ignoreCase = true)) {
                                addCardRequiredData.postValue(result.response.message)
                            }else{
                                alertDialog.postValue(
                                    Event(
                                        Alert.SimpleWithMessage(
                                            titleRes = R.string.notice_dialog_title,
                                            message = result.response.message!!,
                                            buttonClick = {
                                                /* Nothing to do */
                                            }
                                        )
                                    )
                                )
                            }
                        } else {
                            showGenericErrorAlert()
                        }
                    } else {
                        // An "ok" result only leads to payment when the service is XPAY and
                        // xPayParameters is present. Any other ok response ends in the generic
                        // error.
                        if(result.response.onlinePaymentService == "XPAY" && result.response.xPayParameters != null) {
                        //EVENT LOGGER
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_BEGIN,
                            FridgeBalanceData(
                                orderTotalToPay = result.response.remainingAmount?.toFloat(),
                                moneyInserted = UserWalletDAO.getCurrentWalletBrand(),
                                paymentMethod = result.response.onlinePaymentService ?: "",
                                orderNumber =  result.response.xPayParameters.xPayOrderNumber ?: "", remainingPaidWithCcData = null, xPayResponse = null
                            )
                        )

                            // use closes the Realm instance when the block ends, including through
                            // the early return below. The coroutine suspends on receive() inside
                            // the block, so the instance stays open for the whole card flow.
                            Realm.getDefaultInstance().use { realm ->
                                val wallet = UserWalletDAO.getCurrentWallet(realm)
                                // A non-local return: it leaves purchasePayRemaing entirely, not
                                // just the Realm block. Nothing more is posted after it.
                                if(wallet == null) {
                                    return
                                }
                                // The server sends the remainder as an integer in minor units, so
                                // it is divided by 10 to the wallet's decimal places. For example,
                                // 250 with 2 decimal places gives 2.5. The Double result goes into
                                // BigDecimal through its shortest decimal form, so paymentAmount
                                // keeps only the wallet's decimal digits.
                                val amount =
                                    result.response.remainingAmount!!.toDouble() / (10.0).pow(
                                        wallet.walletDecimalPlaces.toDouble()
                                    )
                                // BigDecimal.valueOf goes through Double.toString, so 2.5 becomes
                                // 2.5 rather than the long binary expansion that the
                                // BigDecimal(Double) constructor would give.
                                val paymentAmount =
                                    BigDecimal.valueOf(amount)

                                // All four XPay fields must be non-null here, or the !! throws
                                // before the card flow starts. The result arrives later on
                                // remainingResultChannel.
                                CreditCardManager.remainingAmountPayment(
                                    paymentAmount,
                                    result.response.xPayParameters.xPayApiKey!!,
                                    result.response.xPayParameters.xPaySecretKey!!,
                                    result.response.xPayParameters.xPayOrderNumber!!,
                                    result.response.xPayParameters.xPayContractNumber!!,
                                    activity,
                                    remainingResultChannel
                                )

                                // Takes exactly one result. Only a completed payment goes on to
                                // finalize, with its codTrans used as the order number. Every
                                // other outcome shows the generic error.
                                when (val remainingResult = remainingResultChannel.receive()) {
                                    is CreditCardResult.PurchaseRemainingPayCompleted -> {
                                        purchasePayRemainingFinalize(
                                            remainingResult.codTrans,
                                            activity
                                        )
                                    }
                                    is CreditCardResult.Error -> {
                                        showGenericErrorAlert()

                                    }
                                    else -> {
                                        showGenericErrorAlert()
                                    }
                                }
                            }
                        } else {
                            showGenericErrorAlert()

                        }

                    }
                }
                else -> {
                    showGenericErrorAlert()


                }
            }
        } else {
            showNoNetworkAlert()
        }
    }

    /**
     * Set by initialize. Reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var model: ReceiptModel
    /**
     * Tells the server that the XPay payment for orderNumber has finished. A
     * FRIDGE_BALANCE_FINALIZE event is logged first, and every outcome logs either a success event
     * or an error event.
     */
    private suspend fun purchasePayRemainingFinalize(orderNumber: String, activity: Activity) {
        //EVENT LOGGER
        EventsLog.logEvent(
            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE,
            FridgeBalanceData(
                orderTotalToPay = null,
                moneyInserted = null,
                paymentMethod = "XPAY",
                orderNumber =  orderNumber, remainingPaidWithCcData = null, xPayResponse = null
            )
        )

        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.purchasePayRemainingFinalize(orderNumber)
        }
        showLoading.postValue(Event(false))
        // The error events store the server message, "GENERIC" or the exception's localizedMessage
        // in remainingPaidWithCcData, so the logged cause can be told apart.
        when (result) {
            is ResultWrapper.Success -> {
                if (!result.response.result.equals("ok", true)) {
                    if (result.response.message != null) {
                        //EVENT LOGGER
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                            FridgeBalanceData(
                                orderTotalToPay = null,
                                moneyInserted = null,
                                paymentMethod = "XPAY",
                                orderNumber =  orderNumber,
                                remainingPaidWithCcData = result.response.message, xPayResponse = null
                            )
                        )
                        // This dialog has no button action, so a failed finalize leaves the user
                        // on the receipt screen.
                        alertDialog.postValue(
                            Event(
                                Alert.SimpleWithMessage(
                                    message = result.response.message!!,
                                    titleRes = R.string.generic_something_went_wrong_error,
                                )
                            )
                        )

                    } else {
                        showGenericErrorAlert()
                        //EVENT LOGGER
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                            FridgeBalanceData(
                                orderTotalToPay = null,
                                moneyInserted = null,
                                paymentMethod = "XPAY",
                                orderNumber =  orderNumber,
                                remainingPaidWithCcData = "GENERIC", xPayResponse = null
                            )
                        )
                    }
                } else {
                    //EVENT LOGGER
                    EventsLog.logEvent(
                        LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_SUCCESS,
                        FridgeBalanceData(
                            orderTotalToPay = null,
                            moneyInserted = null,
                            paymentMethod = "XPAY",
                            orderNumber =  orderNumber, remainingPaidWithCcData = null, xPayResponse = null
                        )
                    )
                    // Success goes through AlertDialogManager with the activity, not through
                    // alertDialog. Only its close button posts closeNavigation.
                    AlertDialogManager.showFullScreenCheckDialog(
                        activity = activity,
                        titleRes = R.string.fridge_balance_pre_auth_payed_title,
                        message = "",
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = {
                            closeNavigation.postValue(Event(Unit))
                        }
                    )
                }
            }
            is ResultWrapper.Error -> {
                // The Error case carries the exception, whose localizedMessage is logged. Other
                // wrapper cases fall to the else branch and are logged as "GENERIC".
                showGenericErrorAlert()
                //EVENT LOGGER
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                    FridgeBalanceData(
                        orderTotalToPay = null,
                        moneyInserted = null,
                        paymentMethod = "XPAY",
                        orderNumber =  orderNumber,
                        remainingPaidWithCcData = result.error.localizedMessage, xPayResponse = null
                    )
                )
            }
            else ->{
                showGenericErrorAlert()
                //EVENT LOGGER
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                    FridgeBalanceData(
                        orderTotalToPay = null,
                        moneyInserted = null,
                        paymentMethod = "XPAY",
                        orderNumber =  orderNumber,
                        remainingPaidWithCcData = "GENERIC", xPayResponse = null
                    )
                )
            }
        }
    }

    /**
     * Closes the GATT connection through bleSessionManager.
     */
    fun disconnectBleDevice(disconnectionCause: String) {
        bleSessionManager.disconnectGattServer()
    }

    /**
     * Opens a support ticket for the fridge session. bleAddress and sessionToken must both be
     * non-null, or the !! throws.
     */
    suspend fun openTicket(model: ReceiptModel, hasNfc: Boolean) {
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.openFridgeTicket(hasNfc, model.bleAddress!!, model.sessionToken!!)
        }
        showLoading.postValue(Event(false))
        when(result) {
            is com.renrafen.vending.util.network.models.ResultWrapper.Success -> {
                // The server answers a successful ticket with 204 No Content. The wallet's ticket
                // history flag is updated before the screen closes.
                if (result.response.code() == 204) {
                    SupportHistoryManager.updateWalletHasTicketHistory()

                    closeNavigation.postValue(Event(Unit))
                } else {
                    // For any other status, the body message is shown if one is present. With no
                    // body or no message, nothing is shown and the screen stays open.
                    result.response.body()?.let {
                        if (it.message != null) {
                            alertDialog.postValue(
                                Event(
                                    Alert.SimpleWithMessage(
                                        titleRes = R.string.fridge_support_request_title,
                                        message = it.message
                                    )
                                )
                            )
                        }
                    }
                }
            }
            is com.renrafen.vending.util.network.models.ResultWrapper.Error -> {
                showGenericErrorAlert()
            }
            else -> {
                showGenericErrorAlert()
            }
        }
    }

    /**
     * Adds a payment card. The sheet is closed first, even when the network check fails next. The
     * server call is not wrapped in wrapApiCall, because the repository already returns a
     * ResultWrapper here.
     */
    suspend fun addCardClick(activity: Activity) {
        addCardSheetVisible.postValue(Event(false))
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.generic_close
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))
        val response = repository.addNewPaymentMethod()
        showLoading.postValue(Event(false))
        when(response) {
            is ResultWrapper.Success -> {
                // handleResponseError has already shown the alert when it returns true, so only an
                // "ok" result reaches the branches below.
                if(!handleResponseError(response.response.result, response.response.message)) {
                    when {
                        // XPay needs all four parameters. xPayEnabledMop is passed through as
                        // selectedCard without a null check.
                        response.response.onlinePaymentService == "XPAY"
                                && response.response.xPayApiKey != null
                                && response.response.xPaySecretKey != null
                                && response.response.xPayOrderNumber != null
                                && response.response.xPayContractNumber != null -> {

                            CreditCardManager.addXPayCreditCard(
                                apiKey = response.response.xPayApiKey,
                                secretKey = response.response.xPaySecretKey,
                                orderNumber = response.response.xPayOrderNumber,
                                contractNumber = response.response.xPayContractNumber,
                                selectedCard = response.response.xPayEnabledMop,
                                activity = activity,
                                addCardResultChannel = addCardResultChannel
                            )

                            // Waits for the single card result. CardAdded goes on to finalize with
                            // its codTrans. Error shows a full-screen error that closes the
                            // screen. Any other result is ignored, leaving the user on the
                            // receipt.
                            when (val result = addCardResultChannel.receive()) {
                                is CreditCardResult.CardAdded -> {
                                    finalizeAddCard(result.codTrans)
                                }
                                is CreditCardResult.Error -> {
                                    showGenericErrorFullScreen {
                                        closeNavigation.postValue(Event(Unit))
                                    }
                                }
                                else -> {
                                    /* Nothing to do */
                                }
                            }

                        }
                        // CLOUD_PAYMENTS is accepted but starts no card flow from here.
                        response.response.onlinePaymentService == "CLOUD_PAYMENTS" -> {
                            /* Nothing to do */
                        }
                        else -> {
                            // An unknown service, or XPAY with a missing parameter, lands here.
                            showGenericErrorFullScreen {
                                closeNavigation.postValue(Event(Unit))
                            }
                        }
                    }
                }
            }
            else -> {
                showGenericErrorFullScreen {
                    closeNavigation.postValue(Event(Unit))
                }
            }
        }
    }

    /**
     * Confirms the new card with the server, using the codTrans from the XPay flow as orderNumber.
     * Success shows an animated confirmation that leaves the screen open. A failure closes the
     * screen after the error.
     */
    private suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val response = repository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))
        when(response) {
            is ResultWrapper.Success -> {
                if(!handleResponseError(response.response.result, response.response.message)) {
                    alertDialog.postValue(
                        Event(
                            Alert.Animated(
                                titleRes = R.string.add_payment_method_success_title,
                                messageRes = R.string.add_payment_method_success_message,
                                lottieAnimationRes = R.raw.confirm_dark,
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = {
                                    /* Nothing to do */
                                }
                            )
                        )
                    )
                }
            }
            else -> {
                showGenericErrorFullScreen {
                    closeNavigation.postValue(Event(Unit))
                }
            }
        }
    }

    /**
     * Returns true when the result is a failure and an alert has been posted, so callers go on
     * only when it returns false. For example, "OK" returns false, while "KO" with a null message
     * shows the generic full-screen error and returns true. buttonClick is passed to either alert,
     * and the callers here leave it null.
     */
    private fun handleResponseError(
        responseResult: String?,
        responseMessage: String?,
        buttonClick: (() -> Unit)? = null
    ): Boolean {
        if(!responseResult.equals("ok", true)) {
            if (responseMessage == null) {
                showGenericErrorFullScreen(buttonClick)
            } else {
                alertDialog.postValue(
                    Event(
                        Alert.FullscreenWithMessage(
                            titleRes = R.string.generic_something_went_wrong_error,
                            message = responseMessage,
                            primaryButtonRes = R.string.generic_close,
                            primaryButtonClick = buttonClick
                        )
                    )
                )
            }
            return true
        }
        return false
    }

    /**
     * Turns fridge receipt items into FridgeSoldProducts for reportUtil-related reporting, with
     * every entry tagged with the same session token.
     */
    private fun parseList(items: List<ReceiptItem>, vmSessionToken: Long?) =
        // Only the remote items (a fridge's) have a product tag; a micro-market cart's receipt holds
        // FridgeProduct items, which are left out.
        items.filterIsInstance<ReceiptItem.Remote>().map {
            with(it) {
                // Prices are stored as absolute values, so a refund line of -1.50 becomes 1.50. A
                // missing price becomes 0.00, because BigDecimal(0.0) set to scale 2 gives 0.00.
                FridgeSoldProducts(
                    productTagId,
                    name,
                    productImageUrl,
                    productPrice?.abs() ?: BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP),
                    transactionId,
                    vmSessionToken
                )
            }
        }
}
