/*
 * Loads, adds, removes and sets the default among the user's saved payment methods, and publishes
 * each outcome through LiveData fields and the alert and loading events of BaseViewModel. init
 * must run first: it reads the user id and wallet currency from Realm, then fetches the list and
 * stores its size as a snapshot. Adding a card branches on the payment service the server names.
 * It opens a web page, runs an XPay flow that waits on a channel and then finalizes, or opens the
 * Cloudpayments UI, after which updateCloudPaymentsList refetches and compares the new count with
 * the snapshot. Every server reply passes through handleResponseError before its list is parsed
 * and shown.
 */
package com.renrafen.vending.ui.payment_methods.list

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.payments.CloudpaymentsManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.PaymentMethodRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.payment_methods.models.PaymentMethodModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The repository is injected by Hilt and does every network call; this class only decides what to
 * show from each result.
 */
@HiltViewModel
class PaymentMethodListViewModel @Inject constructor(private val repository: PaymentMethodRepository) : BaseViewModel() {

    /**
     * Stays empty until init runs; it is later passed to CloudpaymentsManager.openPaymentUI when a
     * card is added.
     */
    var mUserId = ""
    /**
     * Currency code of the current wallet, set by init and used as the currency of the
     * Cloudpayments add-card amount.
     */
    var mCurrentCurrency = ""
    val paymentMethodList by lazy { MutableLiveData<List<PaymentMethodModel>>() }
    val waitPaymentMethodTitle by lazy { MutableLiveData<String>() }
    val waitPaymentMethodSubTitle by lazy { MutableLiveData<String>() }
    val paymentMethodEmptyVisible by lazy { MutableLiveData<Boolean>() }
    val paymentMethodListVisible by lazy { MutableLiveData<Boolean>() }
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * A channel built with no arguments has no buffer, so CreditCardManager's send and the receive
     * in addCardClicked meet one result at a time.
     */
    private val addCardResultChannel = Channel<CreditCardManager.CreditCardResult>()
    val openChromeTab by lazy { MutableLiveData<Event<String>>() }
    val handleCloudpaymentsUIData by lazy { MutableLiveData<Boolean>() }
    val startFinalize by lazy { MutableLiveData<String>() }
    /**
     * Used as a busy flag: addCardClicked sets it to 1 and returns at once while it is nonzero.
     * Every exit path of addCardClicked resets it except the Cloudpayments branch, where it stays
     * set until updateCloudPaymentsList clears it.
     */
    var mutexAddCard = 0
    /**
     * isInitialListEmpty and initialListNum hold the list state from the last fetch not triggered
     * by Cloudpayments, reduced by later removals; the Cloudpayments refetch compares against them
     * to tell whether a card arrived.
     */
    var isInitialListEmpty = true
    /**
     * Set when a Cloudpayments refetch shows an unchanged count, so removing the last card can
     * bring back the waiting texts.
     */
    var isCreditCardInPending = false
    var initialListNum = 0

    /**
     * Loading the user data first means mUserId and mCurrentCurrency are already set when
     * addCardClicked needs them.
     */
    suspend fun init(activity: Activity){
        handlePaymentsUI()
        retrievePaymentMethodList(activity, isFromCloudPayments = false, isFromInit = true)
    }

    private fun handlePaymentsUI() {
        val realm = Realm.getDefaultInstance()
        // use closes the Realm instance when the block ends, even if a read throws.
        realm.use {
            mUserId = UserDAO.getUserId()
            mCurrentCurrency = UserWalletDAO.getCurrentWallet(it).walletCurrencyCode.toString()
        }
    }

    /**
     * Fetches the list and, for a normal load, shows it and resets the snapshot. For a
     * Cloudpayments refetch it picks a dialog instead. For example, with a snapshot of 2: a result
     * of 3 shows success, 2 marks the card pending, and 0 posts the waiting texts. A result of 1
     * matches no branch, so nothing is posted.
     */
    private suspend fun retrievePaymentMethodList(activity: Activity?, isFromCloudPayments: Boolean, isFromInit: Boolean) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(true))
            val response = repository.getPaymentMethods()
            showLoading.postValue(Event(false))
            if (response is ResultWrapper.Success) {
                // handleResponseError returns true once it has already shown an error, and its
                // close button ends the screen, so parsing is skipped.
                if (!handleResponseError(response.response.result, response.response.message, buttonClick = { closeNavigation.postValue(Event(Unit)) })) {
                    val paymentMethodList = repository.parsePaymentMethodList(response.response)
                    // Only non-Cloudpayments fetches overwrite the snapshot, so a Cloudpayments
                    // refetch is measured against the count from before the add flow.
                    if (!isFromCloudPayments) {
                        isInitialListEmpty = paymentMethodList.isEmpty()
                        initialListNum = paymentMethodList.size
                    }
                    when {
                        //No cards yet: show the waiting texts
                        (isFromCloudPayments && paymentMethodList.isEmpty()) -> {
                            // activity must be non-null on a Cloudpayments refetch; the `!!`
                            // throws otherwise.
                            waitPaymentMethodTitle.postValue(activity!!.getString(R.string.cloud_payments_wait_card_added_list_title))
                            waitPaymentMethodSubTitle.postValue(activity.getString(R.string.cloud_payments_wait_card_added_list_subtitle))
                        }
                        //Same number of cards as before: the card is still pending
                        (isFromCloudPayments && (isInitialListEmpty == false) && (initialListNum == paymentMethodList.size)) -> {
                            isCreditCardInPending = true
                            alertDialog.postValue(Event(Alert.Animated(
                                titleRes = R.string.cloud_payments_wait_card_added_list_title,
                                messageRes = R.string.cloud_payments_wait_card_added_list_subtitle,
                                lottieAnimationRes = R.raw.confirm_dark,
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = {
                                    viewModelScope.launch {
                                        // The shown list changes only when the user closes this
                                        // dialog, not when the fetch returns.
                                        updateListShown(paymentMethodList)
                                    }
                                })))
                        }
                        //A card has been added: no card before, or more cards than before
                        (isFromCloudPayments && paymentMethodList.isNotEmpty() && ((isInitialListEmpty == true) || (paymentMethodList.size > initialListNum))) -> {
                            alertDialog.postValue(Event(Alert.Animated(
                                titleRes = R.string.add_payment_method_success_title,
                                messageRes = R.string.add_payment_method_success_message,
                                lottieAnimationRes = R.raw.confirm_dark, primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = {
                                    viewModelScope.launch {
                                        updateListShown(paymentMethodList)
                                    }
                                })))
                        }
                    }
                    // A Cloudpayments refetch never updates the list here; only the dialog buttons
                    // above do.
                    if (!isFromCloudPayments) {
                        updateListShown(paymentMethodList)
                    }
                }
            } else if (response is ResultWrapper.Error) {
                showGenericErrorFullScreen (buttonClick = { closeNavigation.postValue(Event(Unit))})
            }
        } else {
            // When offline, the retry button relaunches this same fetch with the same arguments,
            // so it can loop until the network returns or the user closes.
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection, R.string.retry,
                primaryButtonClick = {
                    viewModelScope.launch {
                        retrievePaymentMethodList(activity, isFromCloudPayments, isFromInit)
                    }
                },
                secondaryButtonRes = R.string.generic_close,
                secondaryButtonClick = {
                        closeNavigation.postValue(Event(Unit))
                }
            )))
        }
    }

    /**
     * Returns true after showing an error, false when the result equals "ok" ignoring case. For
     * example, "OK" gives false; "error" or a null result gives true. The server message is shown
     * when present, otherwise a generic full-screen error, and buttonClick is attached to either.
     */
    private fun handleResponseError(responseResult: String?, responseMessage: String?, buttonClick: (() -> Unit)?= null): Boolean  {
        if (responseResult.equals("ok", true).not()) {
            if (responseMessage == null) {
                showGenericErrorFullScreen(buttonClick= buttonClick)
                return true
            } else {
                alertDialog.postValue(
                    Event(
                        Alert.FullscreenWithMessage(
                            R.string.generic_something_went_wrong_error,
                            responseMessage,
                            R.string.generic_close, primaryButtonClick = buttonClick
                        )
                    )
                )
                return true
            }
        }
        return false
    }

    /**
     * Asks the server for a new card session, then follows whichever provider the reply names;
     * only one flow can run at a time through mutexAddCard.
     */
    suspend fun addCardClicked(activity: Activity?) {

        // A second tap while a flow is running, including a Cloudpayments flow not yet followed by
        // updateCloudPaymentsList, is ignored.
        if (mutexAddCard != 0)
            return
        mutexAddCard++
        var response: ResultWrapper<AddPaymentMethodOneClickResponse>? = null
        if (NetworkConnectionMonitor.Network.isConnected.not()) {
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection, R.string.generic_close)))
            mutexAddCard = 0
            return
        } else {
            showLoading.postValue(Event(true))
            response = repository.addNewPaymentMethod()
            showLoading.postValue(Event(false))
        }
        if (response is ResultWrapper.Success) {
            if (!handleResponseError(response.response.result, response.response.message)) {
                // The card is entered on an external page; this screen closes and the flag is
                // freed right away, since nothing here waits for that page.
                if (response.response.onlinePaymentService == "EASYTRANSAC" && response.response.easytransacAddCardPageUrl != null) {
                    openChromeTab.postValue(Event(response.response.easytransacAddCardPageUrl))
                    closeNavigation.postValue(Event(Unit))
                    mutexAddCard = 0
                    return
                } else if (response.response.onlinePaymentService == "XPAY" && response.response.xPayApiKey != null &&
                    response.response.xPaySecretKey != null &&
                    response.response.xPayOrderNumber != null &&
                    response.response.xPayContractNumber != null
                ) {
                    // All four XPay values must be non-null; if any is missing, the chain falls
                    // through to the Cloudpayments check and then to the generic error.
                    CreditCardManager.addXPayCreditCard(response.response.xPayApiKey,
                        response.response.xPaySecretKey,
                        response.response.xPayOrderNumber,
                        response.response.xPayContractNumber,
                        response.response.xPayEnabledMop, activity!!, addCardResultChannel)

                    // Suspends until CreditCardManager sends a result on the channel, so the busy
                    // flag stays set for the whole card entry.
                    when (val result = addCardResultChannel.receive()) {
                        //will be called finalizeAdd in case of only success
                        is CreditCardManager.CreditCardResult.CardAdded -> {
                            // The flag is cleared only after finalization returns, so taps during
                            // finalizeAddCard are still ignored.
                            finalizeAddCard(result.codTrans)
                            mutexAddCard = 0
                        }
                        is CreditCardManager.CreditCardResult.Error -> {
                            showGenericErrorAlert()
                            mutexAddCard = 0
                        }
                        else -> mutexAddCard = 0
                    }
                } else if (response.response.onlinePaymentService == "CLOUD_PAYMENTS") {
                    // The flag is left set here; updateCloudPaymentsList clears it and refetches
                    // once the Cloudpayments UI is done. activity must be a FragmentActivity, or
                    // the cast throws.
                    CloudpaymentsManager.openPaymentUI((activity as FragmentActivity),
                        3, response.response.cloudPaymentsPublicId,
                        BigDecimal.valueOf(response.response.cloudPaymentsAddCardAmount.toLong()),
                        mCurrentCurrency,
                        response.response.cloudPaymentsInvoiceId,
                        mUserId, true
                    )
                } else {
                    // This branch resets mutexAddCard before returning, so a later
                    // addCardClicked call can start the flow again.
                    showGenericErrorFullScreen()
                    mutexAddCard = 0
                    return
                }
            } else {
                // handleResponseError has already shown the server's error, so only the flag needs
                // clearing.
                mutexAddCard = 0
            }
        } else if (response is ResultWrapper.Error) {
            showGenericErrorFullScreen (buttonClick = { closeNavigation.postValue(Event(Unit))})
            mutexAddCard = 0
        }
    }

    /**
     * Confirms an XPay card by order number. The list shown afterwards is parsed from the finalize
     * reply itself, and the snapshot fields are left unchanged.
     */
    suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val response = repository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))
        if (response is ResultWrapper.Success) {
            if (!handleResponseError(response.response.result, response.response.message)) {
                alertDialog.postValue(
                    Event(Alert.Animated(
                        titleRes = R.string.add_payment_method_success_title,
                        messageRes = R.string.add_payment_method_success_message,
                        lottieAnimationRes = R.raw.confirm_dark,
                        primaryButtonRes = R.string.generic_close,
                    ))
                )
                val paymentMethodList = repository.parsePaymentMethodList(response.response)
                updateListShown(paymentMethodList)
            }
        } else if (response is ResultWrapper.Error) {
            showGenericErrorFullScreen (buttonClick = { closeNavigation.postValue(Event(Unit))})
        }
    }

    /**
     * Clears the busy flag left by the Cloudpayments branch, then refetches with
     * isFromCloudPayments set so the result is compared with the snapshot instead of replacing it.
     */
    fun updateCloudPaymentsList(activity: Activity?) {
        mutexAddCard = 0
        viewModelScope.launch {
            retrievePaymentMethodList(activity, isFromCloudPayments = true, false)
        }
    }

    /**
     * The empty and list views always get opposite visibility, both derived from the same isEmpty
     * check.
     */
    private fun updateListShown(paymentMethods: List<PaymentMethodModel>) {
        val isListEmpty = paymentMethods.isEmpty()
        paymentMethodEmptyVisible.postValue(isListEmpty)
        paymentMethodListVisible.postValue(!isListEmpty)
        paymentMethods.let { paymentMethods_ -> paymentMethodList.postValue(paymentMethods_) }
    }

    /**
     * Only asks for confirmation; the delete request runs only from the yes button.
     */
    fun itemRemoveClicked(item: PaymentMethodModel, activity: Activity?) {
        alertDialog.postValue(Event(Alert.Animated(
            titleRes = R.string.remove_payment_method_title,
            messageRes = R.string.remove_payment_method_message,
            lottieAnimationRes = R.raw.alert_dark,
            primaryButtonRes = R.string.yes, primaryButtonClick = {
                viewModelScope.launch {

                    removePaymentMethod(item, activity)

                }
            },
            secondaryButtonRes = R.string.no
        )))
    }

    /**
     * Deletes one method and shows the list returned by the delete call, without a separate fetch.
     */
    private suspend fun removePaymentMethod(paymentMethod: PaymentMethodModel, activity: Activity?) {
        if (NetworkConnectionMonitor.Network.isConnected.not()) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection, R.string.generic_close
                    )
                )
            )
            return
        } else {
            showLoading.postValue(Event(true))
            val response = repository.deletePaymentMethod(paymentMethod.id)
            showLoading.postValue(Event(false))
            if (response is ResultWrapper.Success) {
                // The snapshot is decremented on any Success, before the result field is checked.
                // For example, a snapshot of 1 becomes 0 and marks the list empty, so any card in
                // a later Cloudpayments refetch counts as added.
                initialListNum -= 1
                if (initialListNum == 0)
                    isInitialListEmpty = true
                if (!handleResponseError(response.response.result, response.response.message)) {
                    val paymentMethodList = repository.parsePaymentMethodList(response.response)
                    updateListShown(paymentMethodList)
                    if (paymentMethodList.isEmpty()) {
                        // The waiting texts return only when the list is now empty and a
                        // Cloudpayments card was last seen pending.
                        if (isCreditCardInPending) {
                            waitPaymentMethodTitle.postValue(activity!!.getString(R.string.cloud_payments_wait_card_added_list_title))
                            waitPaymentMethodSubTitle.postValue(activity.getString(R.string.cloud_payments_wait_card_added_list_subtitle))
                        }
                    }
                }
            } else if (response is ResultWrapper.Error) {
                showGenericErrorFullScreen()
            }
        }
    }

    /**
     * Tapping the method that is already the favorite sends no request.
     */
    suspend fun itemFavoriteClicked(item: PaymentMethodModel) {
        if (item.favorite.not()) {
            setDefaultPaymentMethod(item)
        }
    }

    /**
     * Marks one method as default and shows the list parsed from the server's reply; offline and
     * error paths leave the shown list unchanged.
     */
    private suspend fun setDefaultPaymentMethod(paymentMethod: PaymentMethodModel) {
        if (NetworkConnectionMonitor.Network.isConnected.not()) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection, R.string.generic_close
                    )
                )
            )
            return
        } else {
            showLoading.postValue(Event(true))
            val response = repository.setDefaultPaymentMethod(paymentMethod.id)
            showLoading.postValue(Event(false))
            if (response is ResultWrapper.Success) {
                if (!handleResponseError(response.response.result, response.response.message)) {
                    val paymentMethodList = repository.parsePaymentMethodList(response.response)
                    updateListShown(paymentMethodList)
                }
            } else if (response is ResultWrapper.Error) {
                showGenericErrorFullScreen()
            }
        }
    }
}
