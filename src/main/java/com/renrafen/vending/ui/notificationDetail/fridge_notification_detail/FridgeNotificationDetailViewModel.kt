/*
 * Drives a screen that shows a fridge purchase notification and lets the user pay the remaining
 * balance or add a credit card. A notification either arrives ready-made through initNotification
 * or is fetched by id in getDetailInfo, which rebuilds it and passes it on to initNotification.
 * Both paths end in getPurchaseList, which posts the notification, the purchase-list response and
 * the mapped rows to setLayoutInfo. Paying the remainder and adding a card both take two steps: a
 * server call returns XPay parameters, CreditCardManager runs the card flow and reports back over
 * a channel this class waits on, and a finalize call confirms the resulting transaction code.
 * Results reach the UI only as LiveData events posted from these suspend functions.
 */
package com.renrafen.vending.ui.notificationDetail.fridge_notification_detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.NotificationDetailRepository
import com.renrafen.vending.repository.ReceiptRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.FridgeBalanceData
import com.renrafen.vending.util.network.models.FridgePurchaseListResponse
import com.renrafen.vending.util.network.models.NotificationDetailResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.pow
import kotlinx.coroutines.channels.Channel

@HiltViewModel
class FridgeNotificationDetailViewModel @Inject constructor(
    private val repository: NotificationDetailRepository,
    private val receiptRepository: ReceiptRepository,
) : BaseViewModel() {

    /**
     * Default Channel() has rendezvous capacity, so CreditCardManager's send and the receive in
     * purchasePayRemaing meet one to one. The channel is kept for the life of the ViewModel and is
     * reused by every payment attempt.
     */
    private val remainingResultChannel = Channel<CreditCardManager.CreditCardResult>()
    /**
     * Same rendezvous pattern as remainingResultChannel, but used by addCardClick to wait for the
     * outcome of the XPay add-card flow.
     */
    private val addCardResultChannel = Channel<CreditCardManager.CreditCardResult>()
    private var mNotificationEntity = NotificationDetail()
    /**
     * Holds the notification, the raw purchase-list response and the rows mapped from it, posted
     * together so the view can draw the whole layout from a single value.
     */
    val setLayoutInfo by lazy {
        MutableLiveData<Triple<NotificationDetail, FridgePurchaseListResponse, List<PurchaseModel>>>()
    }
    private var fromNotificationTap: Boolean = false
    /**
     * Receives the server's message when a remaining-balance payment answers with result ADD_CARD,
     * so the view can ask the user to add a card first.
     */
    val addCardRequiredData by lazy { MutableLiveData<String>() }
    /**
     * In the code shown here it is only ever set to false, at the start of addCardClick, which
     * dismisses the sheet before the add-card call runs.
     */
    val addCardSheetVisible by lazy { MutableLiveData<Event<Boolean>>() }
    val backNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Posted when the purchase list comes back with no remaining amount. Layout info is still
     * posted afterwards.
     */
    val goToNewTransactionActivity by lazy { MutableLiveData<Event<Unit>>() }
    private var itemList: MutableList<PurchaseModel>? = null


    /**
     * The entity is stored before the fetch, so it is already set even when getPurchaseList
     * returns early or fails.
     */
    suspend fun initNotification(notification: NotificationDetail) {
        mNotificationEntity = notification
        getPurchaseList(notification)
    }

    fun backPressed(){
        backNavigation.postValue(Event(Unit))
    }

    /**
     * With no connection it posts a fullscreen alert and returns without showing the loader. On a
     * server error it shows the error and finishes the activity straight away, so the screen
     * closes as well.
     */
    suspend fun getDetailInfo(notificationsId: String, activity: Activity) {

        if (!NetworkConnectionMonitor.Network.isConnected) {
            val errAlert = Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection,
                R.string.generic_close
            )
            alertDialog.postValue(Event(errAlert))
            return
        }

        // Loading is switched on just before the request and off right after it, whatever the
        // result, so a failed call does not leave the spinner showing.
        showLoading.postValue(Event(true))
        val userId = UserDAO.getUserId()

        val result = repository.getNotificationDetail(userId, notificationsId)
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            val item: NotificationDetailResponse =
                result.response
            val detailItem = NotificationDetail().apply {
                fromNotificationTap = true
                textTitle = item.title
                notificationId = item.id.toString()
                creditAmount = item.creditAmount
                regTime = item.regTime
                walletBrand = item.brand
                iconPath = item.image
                textDescription = item.description
                type = item.type
                bleAddress = item.bleAddress
                sessionToken = item.sessionToken
                // Set to a fixed value because getPurchaseList returns early when
                // paymentMethodType is null or empty. Without it, a fetched notification would
                // never load its purchases.
                paymentMethodType = "CREDIT_CARD"
                vmDescription = item.vmDescription
            }

            // Reuses the normal entry path, so a notification fetched by id goes through the same
            // purchase-list loading as one passed in directly.
            initNotification(detailItem)
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
            activity.finish()
        }

    }

    /**
     * The model must have a non-null bleAddress and sessionToken, because the `!!` operators below
     * throw otherwise. The flow is: request the payment, run XPay with the returned parameters,
     * wait for the card result, then finalize using the transaction code.
     */
    suspend fun purchasePayRemaing(model: NotificationDetail, activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }

        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            receiptRepository.purchasePayRemainingWithCreditCard(
                model.bleAddress!!,
                model.sessionToken!!,
            )
        }
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                val response = result.response
                // The result is compared ignoring case, so "OK" also succeeds. A null result is
                // never equal to "ok", so it is treated as a failure.
                if (!response.result.equals("ok", true)) {
                    if (!response.message.isNullOrEmpty()) {
                        // ADD_CARD is checked only when a message is present. ADD_CARD without a
                        // message falls through to the generic alert.
                        if (response.result.equals("ADD_CARD", true)) {
                            addCardRequiredData.postValue(response.message)
                        } else {
                            alertDialog.postValue(
                                Event(
                                    Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title,
                                        response.message,
                                        buttonClick = {}
                                    )
                                )
                            )
                        }
                    } else {
                        showGenericErrorAlert()
                    }
                } else {
                    // A successful response still needs XPay as the service and a parameter block
                    // to go on; any other service ends in the generic alert.
                    if (response.onlinePaymentService == "XPAY" && response.xPayParameters != null) {
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_BEGIN,
                            FridgeBalanceData(
                                response.remainingAmount?.toFloat(),
                                UserWalletDAO.getCurrentWalletBrand(),
                                response.onlinePaymentService ?: "",
                                response.xPayParameters.xPayOrderNumber ?: "",
                                null, null
                            )
                        )
                        // use closes the Realm instance when the block ends. Because use is
                        // inline, the `?: return` exits purchasePayRemaing itself, so a missing
                        // wallet ends the flow with no alert and the loader already hidden.
                        Realm.getDefaultInstance().use {
                            val wallet =
                                UserWalletDAO.getCurrentWallet(it) ?: return
                            // The remaining amount comes in the wallet's smallest currency unit
                            val amount = response.remainingAmount!!.toDouble() / (10.0.pow(wallet.walletDecimalPlaces))
                            val amountBigDecimal = BigDecimal.valueOf(amount)
                            // The XPay keys and order number are force-unwrapped, so a parameter
                            // block with any of them null throws here.
                            CreditCardManager.remainingAmountPayment(
                                amountBigDecimal,
                                response.xPayParameters.xPayApiKey!!,
                                response.xPayParameters.xPaySecretKey!!,
                                response.xPayParameters.xPayOrderNumber!!,
                                response.xPayParameters.xPayContractNumber!!,
                                activity,
                                remainingResultChannel
                            )
                            // Suspends until CreditCardManager sends a result on the channel. If
                            // it never sends, this coroutine stays suspended and the Realm block
                            // stays open.
                            when (val cardResult = remainingResultChannel.receive()) {
                                is CreditCardManager.CreditCardResult.PurchaseRemainingPayCompleted -> {
                                    // The transaction code reported by the card flow becomes the
                                    // order number used to finalize the payment.
                                    purchasePayRemainingFinalize(cardResult.codTrans, activity)
                                }
                                is CreditCardManager.CreditCardResult.Error -> {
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
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
            }
            else -> {}
        }
    }


    /**
     * Without a connection it shows a fullscreen alert. With a connection, a notification missing
     * its BLE address, session token or payment method type returns silently, before the loader is
     * shown.
     */
    suspend fun getPurchaseList(notification: NotificationDetail) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            val errAlert = Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection,
                R.string.generic_close
            )
            alertDialog.postValue(Event(errAlert))
        } else {
            // An empty bleAddress is rejected here, but sessionToken is checked only for null, so
            // an empty token is still sent.
            if(notification.bleAddress.isNullOrEmpty() || notification.sessionToken == null ){
                return
            }

            if(notification.paymentMethodType.isNullOrEmpty()){
                return
            }

            showLoading.postValue(Event(true))
            val userId = UserDAO.getUserId()
            // The `!!` on the current wallet brand throws when no brand is stored; it is not
            // covered by the checks above.
            val result = repository.getPurchaseList(
                userId, UserWalletDAO.getCurrentWalletBrand()!!,
                notification.bleAddress!!,
                notification.sessionToken!!,
                notification.paymentMethodType!!
            )
            showLoading.postValue(Event(false))

            when (result) {
                is ResultWrapper.Success -> {
                    if (result.response.remainingAmount == null)
                        goToNewTransactionActivity.postValue(Event(Unit))
                    val items = result.response.purchasesList.map {
                        PurchaseModel(it.productDes, it.productAmount.toDouble())
                    }.toMutableList()
                    setLayoutInfo.postValue(
                        Triple(
                            notification,
                            result.response,
                            items
                        )
                    )

                }
                is ResultWrapper.Error -> {
                    showGenericErrorFullScreen()
                }
                else -> {}
            }
        }

    }

    /**
     * Every path logs an analytics event keyed by the order number: begin, then success or error.
     * Error events carry the server message, or "GENERIC" when there is none or the call failed.
     */
    private suspend fun purchasePayRemainingFinalize(orderNumber: String, activity: Activity){
        EventsLog.logEvent(
            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE,
            FridgeBalanceData(null, null, "XPAY", orderNumber,
                null, null)
        )
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            receiptRepository.purchasePayRemainingFinalize(
                orderNumber
            )
        }
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                val response = result.response
                // The same case-insensitive "ok" rule as the payment request, so a null result
                // counts as an error.
                if (!response.result.equals("ok", true)) {
                    if (response.message != null) {
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                            FridgeBalanceData(null, null, "XPAY",
                                orderNumber, response.message, null)
                        )
                        alertDialog.postValue(
                            Event(Alert.SimpleWithMessage(
                                     R.string.generic_something_went_wrong_error,
                                    response.message
                            ))
                        )
                    } else {
                        showGenericErrorAlert()
                        EventsLog.logEvent(
                            LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                            FridgeBalanceData(null, null, "XPAY",
                                orderNumber, "GENERIC", null)
                        )
                    }
                } else {
                    EventsLog.logEvent(
                        LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_SUCCESS,
                        FridgeBalanceData(null, null, "XPAY",
                            orderNumber, null, null)
                    )
                    // On success, backNavigation is posted only when the user closes the check
                    // dialog, so the screen stays open until then.
                    AlertDialogManager.showFullScreenCheckDialog(
                        activity,
                        R.string.fridge_balance_pre_auth_payed_title,
                        "",
                        R.string.generic_close,
                        {
                            backNavigation.postValue(Event(Unit))
                        }
                    )
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert()
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                    FridgeBalanceData(null, null, "XPAY",
                        orderNumber, "GENERIC", null)
                )
            }
            else -> {
                showGenericErrorAlert()
                EventsLog.logEvent(
                    LoggableEvents.Events.FRIDGE_BALANCE_FINALIZE_ERORR,
                    FridgeBalanceData(null, null, "XPAY",
                        orderNumber, "GENERIC", null)
                )
            }
        }
    }

    /**
     * The sheet is hidden before anything else, so it closes even when there is no connection.
     */
    suspend fun addCardClick(activity: Activity) {
        addCardSheetVisible.postValue(Event(false))
        if (!NetworkConnectionMonitor.Network.isConnected) {
            val errAlert = Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection,
                R.string.generic_close
            )
            alertDialog.postValue(Event(errAlert))
        } else {
            showLoading.postValue(Event(true))

            val result = repository.addNewPaymentMethod()
            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    val response = result.response
                    // Continues only when handleResponseError returns false, meaning the result
                    // was "ok"; otherwise that method has already shown the error. No button
                    // action is passed, so closing that error does not navigate back.
                    if (!handleResponseError(
                            response.result,
                            response.message
                        )) {
                        // Checking all four XPay fields for null lets Kotlin smart-cast them to
                        // non-null for the call below, with no force-unwrap. xPayEnabledMop is not
                        // checked and is passed as it is.
                        if (response.onlinePaymentService == "XPAY" &&
                            response.xPayApiKey != null &&
                            response.xPaySecretKey != null &&
                            response.xPayOrderNumber != null &&
                            response.xPayContractNumber != null
                        ) {
                            CreditCardManager.addXPayCreditCard(
                                response.xPayApiKey,
                                response.xPaySecretKey,
                                response.xPayOrderNumber,
                                response.xPayContractNumber,
                                response.xPayEnabledMop,
                                activity,
                                addCardResultChannel
                            )
                            // Waits on the add-card channel. A CardAdded result carries the
                            // transaction code that finalizeAddCard sends to the server.
                            when (val cardResult = addCardResultChannel.receive()) {
                                is CreditCardManager.CreditCardResult.CardAdded -> {
                                    finalizeAddCard(cardResult.codTrans)
                                }
                                is CreditCardManager.CreditCardResult.Error -> {
                                    showGenericErrorFullScreen {
                                        backNavigation.postValue(
                                            Event(
                                                Unit
                                            )
                                        )
                                    }
                                }
                                else -> {
                                }
                            }
                        } else if (response.onlinePaymentService == "CLOUD_PAYMENTS") {
                        } else {
                            showGenericErrorFullScreen {
                                backNavigation.postValue(
                                    Event(
                                        Unit
                                    )
                                )
                            }
                        }
                    }
                }
                is ResultWrapper.Error -> {
                    showGenericErrorFullScreen {
                        backNavigation.postValue(
                            Event(
                                Unit
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The add-card counterpart of purchasePayRemainingFinalize. A non-ok result is shown by
     * handleResponseError without navigating; a failed call shows the generic screen and goes back
     * when it is closed.
     */
    private suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val result = repository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                val response = result.response
                if (!handleResponseError(
                        response.result,
                        response.message
                    )
                ) {
                    // The success alert's close action does nothing, so the user stays on this
                    // screen after adding a card.
                    alertDialog.postValue(
                        Event(
                            Alert.Animated(
                                R.string.add_payment_method_success_title,
                                R.string.add_payment_method_success_message,
                                R.raw.confirm_dark,
                                R.string.generic_close,
                                {}
                            )
                        )
                    )
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {
                    backNavigation.postValue(
                        Event(
                            Unit
                        )
                    )
                }
            }
            else -> {}
        }
    }

    // Shows an error when the response is not "ok"; returns true if an error was shown
    private fun handleResponseError(
        responseResult: String?,
        responseMessage: String?,
        buttonClick: (() -> Unit)? = null
    ): Boolean {
        // A null result fails the "ok" check and counts as an error. A null message shows the
        // generic fullscreen error; otherwise the server text is shown. Either way, buttonClick is
        // run when the alert is closed.
        return if (!responseResult.equals("ok", true)) {
            if (responseMessage == null) {
                showGenericErrorFullScreen(buttonClick)
                true
            } else {
                alertDialog.postValue(
                    Event(
                        Alert.FullscreenWithMessage(
                            R.string.generic_something_went_wrong_error,
                            responseMessage,
                            R.string.generic_close,
                            buttonClick
                        )
                    )
                )
                true
            }
        } else {
            false
        }
    }
}
