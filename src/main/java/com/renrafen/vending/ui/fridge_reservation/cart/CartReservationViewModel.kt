/*
 * Drives a fridge reservation cart screen: it loads the cart's products, delivery time slots and
 * total, updates cart items, chooses a payment method, checks out, finalizes online payments and
 * adds cards, and posts each outcome to LiveData fields the screen observes. Most server steps
 * share one shape. A public entry checks connectivity and compares the reservation mode stored by
 * UserWalletDAO with MULTI_FRIDGE. It then hands a suspend apiCall lambda, built with wrapApiCall,
 * to a private handler. That handler toggles showLoading around the call and branches on
 * ResultWrapper.Success or Error and then on the response's result string. MULTI_FRIDGE routes
 * checkout and finalize to the V2 handlers and any other stored mode to V1. Checkout is reached
 * through openModeBottomSheet or onModeClicked, which both end in proceedToCheckout.
 */
package com.renrafen.vending.ui.fridge_reservation.cart

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerProduct
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReceiptModel
import com.renrafen.vending.ui.gift_card.models.XpayContabModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.AllergeneList
import com.renrafen.vending.util.network.models.FridgeCartCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeCartPaymentMethodsResponse
import com.renrafen.vending.util.network.models.FridgeCartReservationProductListResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeOfficeCartCheckoutResponse
import com.renrafen.vending.util.network.models.FridgeReservationCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeReservationProduct
import com.renrafen.vending.util.network.models.FridgeReservationTimeSlotList
import com.renrafen.vending.util.network.models.PaymentMethodResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.UpdateFridgeCartResponse
import io.realm.Realm
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Hilt supplies repository, which parses server responses and updates the local wallet, and
 * vmModeManager, which the finalize handlers use to turn the server's payment method into the
 * VmMode stored on the receipt.
 */
@HiltViewModel
class CartReservationViewModel @Inject constructor(val repository: FridgeReservationRepository, val vmModeManager: VmModeManager
) : BaseViewModel() {

    /**
     * Posted by backPressed; each press wraps a fresh Unit in an Event.
     */
    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Set to false at the start of proceedToCheckout, before any of its guards run, so the payment
     * mode sheet is hidden even when checkout stops at an alert.
     */
    val modeBottomSheetVisible: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val setLayoutInfo: MutableLiveData<Pair<String, String>> by lazy { MutableLiveData() }
    val allergeneFullList: MutableLiveData<List<AllergeneModel>> by lazy { MutableLiveData() }
    /**
     * Filled by retrieveProducts with repository-parsed products; null is posted when the response
     * carries no product list, because the let block is skipped.
     */
    val productList: MutableLiveData<List<FridgeProductModel>> by lazy { MutableLiveData() }
    /**
     * Filled by retrieveProducts from the response's time slot list, with null posted when that
     * list is missing.
     */
    val delivTimeSlot: MutableLiveData<List<DeliveryTimeSlotListModel>> by lazy { MutableLiveData() }
    /**
     * First is the cart total from the load response, second is the isModeToShow flag the caller
     * passed in, so the observer receives both in one update.
     */
    val totalAmount: MutableLiveData<Pair<Double, Boolean>> by lazy { MutableLiveData() }
    /**
     * Posted with the updated cart total when updateFridgeCart gets "ok" and the total is not
     * null.
     */
    val cartBottomSheet: MutableLiveData<Event<Double>> by lazy { MutableLiveData() }
    /**
     * Carries the cart total cut to a whole number by toInt, for example 12.75 becomes 12, when
     * the user taps recharge on the insufficient wallet credit alert.
     */
    val callRechargeActivity: MutableLiveData<Int> by lazy { MutableLiveData() }
    /**
     * Posted with the parsed payment modes when more than one is available; with exactly one,
     * getCartPaymentMethods checks out directly and this field is not touched.
     */
    val addVmMode: MutableLiveData<List<VmMode>> by lazy { MutableLiveData() }
    /**
     * Posted by proceedToCheckout when the chosen CreditCardMode has no card attached, in place of
     * sending a checkout request.
     */
    val startAddCardProcess: MutableLiveData<Unit> by lazy { MutableLiveData() }
    /**
     * Posted when a checkout response names XPAY as the online payment service. It carries the
     * cart total, the XPay parameters and the chosen mode, and no receipt is built at that point.
     */
    val xpayContab: MutableLiveData<Event<XpayContabModel>> by lazy { MutableLiveData() } //xpay
    /**
     * Receives the receipt built from a successful checkout or finalize response.
     */
    val boughtSuccess: MutableLiveData<Event<FridgeReceiptModel>> by lazy { MutableLiveData() }
    val trackGiftCardRedeemed: MutableLiveData<Triple<ShoppingCatalogRetailerDetail?, List<ShoppingCatalogRetailerProduct>, String>> by lazy { MutableLiveData() }
    val openBottomSheetFlow: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    val startInitializeFlow: MutableLiveData<Event<Boolean>> by lazy { MutableLiveData() }
    val backHome: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }
    /**
     * Created with no capacity argument, so it is a rendezvous channel: addCardClick passes it to
     * CreditCardManager and then suspends on receive until a result is sent.
     */
    private val addCardResultChannel: Channel<CreditCardManager.CreditCardResult> = Channel()
    /**
     * Holds the current wallet brand read from Realm on each retrieveProducts call that passes the
     * connectivity check; it stays an empty string until then.
     */
    var currentWallet = ""


    fun backPressed() {
        backNavigation.postValue(Event(Unit))
    }

    fun bottomSheetDismissed() {
    }

    /**
     * Passes its arguments straight to the Activity-based retrieveProducts, which performs the
     * connectivity check and the mode choice.
     */
    suspend fun initialize(activity: Activity, fridgeSerial: String?, isModeToShow: Boolean) {
        retrieveProducts(activity, fridgeSerial, isModeToShow)
    }


    /**
     * Shared handler for loading the cart. Loading is shown only for the duration of apiCall. On
     * success it posts products, time slots and the total, in that order. On Error it shows the
     * generic full-screen error. Any other ResultWrapper variant falls to the empty branch,
     * leaving the screen unchanged except that loading is already hidden.
     */
    suspend fun retrieveProducts(
        apiCall: suspend () -> ResultWrapper<FridgeCartReservationProductListResponse>,
        isModeToShow: Boolean
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                productList.postValue(result.response.fridgeProductsList?.let {
                    convertProductList(
                        it
                    )
                })
                delivTimeSlot.postValue(result.response.fridgeDeliveryTimeSlotList?.let {
                    convertTimeSlotList(
                        it
                    )
                })
                totalAmount.postValue(
                    Pair(
                        result.response.fridgeCartTotalAmount, isModeToShow
                    )
                )
            }

            is ResultWrapper.Error -> {
                showGenericErrorFullScreen()
            }
            else-> {
            }
        }
    }

    suspend fun retrieveProducts(
        activity: Activity,
        fridgeSerial: String?,
        isModeToShow: Boolean
    ) {
        if (!NetworkConnectionMonitor.Network.isConnected){
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.generic_close,
                        { backHome.postValue(Event(Unit)) }
                    )
                )
            )
            return
        }

        // use closes the Realm instance as soon as the brand is read, so only the String leaves
        // the block.
        Realm.getDefaultInstance().use { realm ->
            currentWallet = UserWalletDAO.getCurrentWallet(realm).walletBrand
        }
        // The stored mode is compared with the enum's name as a string; any other value, including
        // one that no longer matches the enum, takes the single-fridge path.
        if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
            // The lambda is passed without being run; the handler calls it only after it has
            // posted the loading state.
            retrieveProducts(
                apiCall = { wrapApiCall { multiFridgeRetrieveCall(this@CartReservationViewModel,fridgeSerial) } },
                isModeToShow = isModeToShow
            )
        } else {
            retrieveProducts(
                apiCall = { wrapApiCall { singleFridgeRetrieveCall(this@CartReservationViewModel,fridgeSerial) } },
                isModeToShow = isModeToShow
            )
        }
    }

    /**
     * Handles the cart update response by its result string. INSUFFICIENT_CREDIT shows an alert
     * offering recharge or going back. "ok" posts the new total to cartBottomSheet. "ko" shows a
     * full-screen sad dialog. The match is case-sensitive, so a result such as "OK" falls through,
     * as does any other value. A missing message or total means nothing is shown for those
     * branches either.
     */
    private suspend fun updateFridgeCart(
        apiCall: suspend () -> ResultWrapper<UpdateFridgeCartResponse>,
        activity: Activity
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                when (result.response.result) {
                    "INSUFFICIENT_CREDIT" -> {
                        if (result.response.message != null) {
                            // The alert is shown directly on the given activity through
                            // AlertDialogManager rather than posted to alertDialog, so it needs a
                            // live Activity when the response arrives.
                            AlertDialogManager.showNewAlertDialog(
                                activity,
                                Alert.SimpleWithMessage(
                                    R.string.fridge_generic_overlay_error,
                                    result.response.message,
                                    R.string.credit_recharge, { updateFridgeCartRechargeClick(activity) },
                                    R.string.back_to_prev_page, { updateFridgeCartPrevClick(this@CartReservationViewModel) }
                                )
                            )
                        }
                    }

                    "ok" -> {
                        if (result.response.fridgeCartTotalAmount != null) {
                            cartBottomSheet.postValue(Event(result.response.fridgeCartTotalAmount))
                        }
                    }

                    "ko" -> {
                        if (result.response.message != null) {
                            AlertDialogManager.showFullScreenSadDialog(
                                activity,
                                R.string.fridge_generic_overlay_error,
                                result.response.message,
                                R.string.back_to_prev_page,
                                {updateFridgeCartBackClick(this@CartReservationViewModel)}
                            )
                        }
                    }
                }
            }

            is ResultWrapper.Error -> {
                // A failed call and an unexpected ResultWrapper variant show the same generic
                // screen but receive different button callbacks, updateFridgeCartErrorInit and
                // updateFridgeCartFallbackInit.
                showGenericErrorFullScreen(updateFridgeCartErrorInit)
            }
            else ->{
                showGenericErrorFullScreen(updateFridgeCartFallbackInit)
            }
        }
    }

    /**
     * Expression-bodied function whose value is the if/else. When offline it posts a no-connection
     * alert whose close button runs updateFridgeCartNoConnectionInit, and no request is sent.
     */
    suspend fun updateFridgeCart(
        activity: Activity,
        fridgeSerial: String?,
        fridgeProductModel: FridgeProductModel
    ) = if (!NetworkConnectionMonitor.Network.isConnected){
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.generic_close,
                    updateFridgeCartNoConnectionInit
                )
            ))
        } else {

        showLoading.postValue(Event(true))
        showLoading.postValue(Event(false))
        // The chosen call receives the product model being changed together with the fridge
        // serial; the private handler interprets the response the same way for both modes.
        if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
            updateFridgeCart(
                apiCall = {
                    wrapApiCall {
                        multiFridgeUpdateCall(
                            this@CartReservationViewModel,
                            fridgeSerial,
                            fridgeProductModel
                        )
                    }
                },
                activity
            )
        } else {
            updateFridgeCart(
                apiCall = {
                    wrapApiCall {
                        singleFridgeUpdateCall(
                            this@CartReservationViewModel,
                            fridgeSerial,
                            fridgeProductModel
                        )
                    }
                },
                activity
            )
        }
    }

    /**
     * SimpleDateFormat.format accepts the Long as epoch milliseconds and renders it in the
     * device's default locale and time zone, for example as 25/03/2024. A new formatter is created
     * per call because SimpleDateFormat instances are not thread-safe.
     */
    fun getDateString(timestampStart: Long): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return dateFormat.format(timestampStart)
    }

    /**
     * Both timestamps are formatted as 24-hour HH:mm and inserted into the time_slot_sub_label
     * string resource as its first and second format arguments. A slot from 09:00 to 10:30
     * therefore supplies "09:00" and then "10:30".
     */
    fun getHourString(activity: Activity, timestampStart: Long, timestampEnd: Long): String {
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        return String.format(
            activity.getString(R.string.time_slot_sub_label),
            format.format(timestampStart),
            format.format(timestampEnd)
        )
    }

    /**
     * Starts payment method selection for a chosen time slot. When offline, it posts an alert with
     * a retry button that reruns the step through openModeBottomSheetRetryCall, and a close button
     * that runs openModeBottomSheetCloseInit. When online, it loads the cart's payment methods
     * through the call matching the stored mode, forwarding the slot and total so checkout can
     * follow without further input.
     */
    suspend fun openModeBottomSheet(
        activity: Activity,
        fridgeSerial: String?,
        timeSlotId: Long,
        totalCreditAmount: Double
    ) {

        if (!NetworkConnectionMonitor.Network.isConnected){
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.retry,
                    {
                      // The button callback is a plain function, so the retry is launched in
                      // viewModelScope; that scope is cancelled when the view model is cleared.
                      viewModelScope.launch {
                          openModeBottomSheetRetryCall(this@CartReservationViewModel, activity, fridgeSerial,
                              timeSlotId, totalCreditAmount)
                      }
                    },
                    R.string.generic_close,
                    openModeBottomSheetCloseInit
                )
            ))
        } else {
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
                getCartPaymentMethods(
                    apiCall = {
                        wrapApiCall {
                            multiFridgePaymentMethodsCall(
                                this@CartReservationViewModel, fridgeSerial
                            )
                        }
                    },
                    fridgeSerial = fridgeSerial,
                    activity = activity,
                    totalCreditAmount = totalCreditAmount,
                    timeSlotId = timeSlotId
                )
            } else {
                getCartPaymentMethods(
                    apiCall = {
                        wrapApiCall {
                            singleFridgePaymentMethodsCall(
                                this@CartReservationViewModel, fridgeSerial
                            )
                        }
                    },
                    fridgeSerial = fridgeSerial,
                    activity = activity,
                    totalCreditAmount = totalCreditAmount,
                    timeSlotId = timeSlotId
                )
            }
        }
    }

    /**
     * Decides how checkout continues from the list of payment methods. A null or empty list shows
     * the server message as a simple alert, or a generic error if there is no message. Exactly one
     * method goes straight to proceedToCheckout with the wallet credit read from Realm. Two or
     * more are posted to addVmMode so the user can choose one.
     */
    private suspend fun getCartPaymentMethods(
        apiCall: suspend () -> ResultWrapper<FridgeCartPaymentMethodsResponse>,
        fridgeSerial: String?,
        activity: Activity,
        totalCreditAmount: Double,
        timeSlotId: Long,
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                // parsePaymentMethods is called only with a non-null list; a null
                // fridgePaymentMethods yields null, which is handled the same way as an empty list
                // below.
                val availablePaymentMethods: List<VmMode>? =
                    if (result.response.fridgePaymentMethods == null) {
                        null
                    } else {
                        repository.parsePaymentMethods(result.response.fridgePaymentMethods)
                    }
                // The Realm instance stays open until proceedToCheckout returns, because that call
                // runs inside use and use closes the instance only when its block ends.
                Realm.getDefaultInstance().use { realm ->
                    if (availablePaymentMethods.isNullOrEmpty()) {
                        if (result.response.message != null) {
                            alertDialog.postValue(
                                Event(
                                    Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title, result.response.message
                                    )
                                )
                            )
                        } else {
                            showGenericErrorAlert()
                        }

                    } else if (availablePaymentMethods.size == 1) {
                        proceedToCheckout(
                            activity, // Activity from the context
                            availablePaymentMethods[0], // Selected payment method
                            fridgeSerial, // fridge Serial
                            totalCreditAmount, // Total credit amount
                            UserWalletDAO.getCurrentWallet(realm).walletCredit,
                            timeSlotId
                        )
                    } else {
                        addVmMode.postValue(availablePaymentMethods)
                    }
                }
            }

            is ResultWrapper.Error -> {
                showGenericErrorFullScreen()
            }

            else -> {}
        }
    }

    /**
     * Returns false, meaning no error, when the result equals "ok" ignoring case, so "OK" also
     * passes. A null result does not equal "ok" and counts as an error. On an error it posts the
     * server message as a full-screen alert, or the generic full-screen error if there is no
     * message, then returns true. Callers continue only on false.
     */
    private fun handleResponseError(
        responseResult: String?,
        responseMessage: String?,
        title: Int,
        buttonClick: (() -> Unit)? = null
    ): Boolean {
        return if (responseResult.equals("ok", ignoreCase = true)) {
            false // No error
        } else {
            if (responseMessage != null) {
                alertDialog.postValue(
                    Event(
                        Alert.FullscreenWithMessage(
                            title,
                            responseMessage,
                            R.string.generic_close,
                            buttonClick
                        )
                    )
                )
            } else {
                showGenericErrorFullScreen(buttonClick)
            }
            true // Error occurred
        }
    }

    /**
     * Handles a single-fridge checkout response. "ko" and PRODUCTS_NOT_AVAILABLE show the server
     * message in a sad dialog. On "ok" there are three cases. An XPAY service posts xpayContab. A
     * WELFARE_CARD method with credit builds the receipt without touching the local wallet. Any
     * other method builds the receipt after first lowering the local wallet credit when the method
     * is WALLET with credit.
     */
    private suspend fun checkOutReservationV1(
        apiCall: suspend () -> ResultWrapper<FridgeCartCheckoutResponse>,
        activity: Activity,
        modeSelected: VmMode,
        fridgeSerial: String?,
        walletCredit: BigDecimal
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                when (result.response.result) {
                    "ko" -> {
                        if (result.response.message != null) {
                            AlertDialogManager.showFullScreenSadDialog(
                                activity,
                                R.string.fridge_generic_overlay_error,
                                result.response.message,
                                R.string.back_to_prev_page,
                                {checkOutReservationV1ErrorBackClick(this@CartReservationViewModel)}
                            )
                        }
                    }

                    "ok" -> {
                        // XPAY is checked before the payment method type, so an XPAY response
                        // never reaches the welfare card or wallet branches even when those fields
                        // are present.
                        if (result.response.fridgeOnlinePaymentService != null && result.response.fridgeOnlinePaymentService == "XPAY") { //xpay
                            val xpayContabModel = XpayContabModel(
                                result.response.fridgeCartTotalAmount,
                                result.response.fridgeXPayParameters,
                                modeSelected
                            )
                            xpayContab.postValue(Event(xpayContabModel))
                        } else if (result.response.fridgePaymentMethod?.paymentMethodType == "WELFARE_CARD" && result.response.fridgePaymentMethod.paymentMethodCredit != null) {
                            // The !! throws a NullPointerException if an "ok" response has no
                            // product list, and the same applies to the total below.
                            val fridgeReceiptParse =
                                repository.parseFridgeProductList(result.response.fridgeProductsList!!)
                            val fridgeReceiptModel = FridgeReceiptModel(
                                R.string.vm_type_fridge,
                                fridgeSerial,
                                null,
                                null,
                                result.response.fridgeTitle,
                                modeSelected,
                                null,
                                fridgeReceiptParse,
                                result.response.fridgeCartTotalAmount!!,
                                result.response.fridgeProductCategoryCod,
                                result.response.fridgeProductCategoryDes,
                                result.response.fridgeProductCategoryColor
                            )
                            boughtSuccess.postValue(Event(fridgeReceiptModel))
                        } else {
                            // Only the locally stored credit changes: the total is subtracted from
                            // the balance read before checkout. For example, a balance of 20.00
                            // and a total of 7.50 stores 12.50. If the total is null, the wallet
                            // is left as it was.
                            if (result.response.fridgePaymentMethod?.paymentMethodType == "WALLET" && result.response.fridgePaymentMethod.paymentMethodCredit != null) {
                                result.response.fridgeCartTotalAmount?.let { amount ->
                                    repository.updateLocalWalletCredit(walletCredit.subtract(amount))
                                }
                            }
                            val fridgeReceiptParse =
                                repository.parseFridgeProductList(result.response.fridgeProductsList!!)
                            val fridgeReceiptModel = FridgeReceiptModel(
                                R.string.vm_type_fridge,
                                fridgeSerial,
                                null,
                                null,
                                result.response.fridgeTitle,
                                modeSelected,
                                null,
                                fridgeReceiptParse,
                                result.response.fridgeCartTotalAmount!!,
                                result.response.fridgeProductCategoryCod,
                                result.response.fridgeProductCategoryDes,
                                result.response.fridgeProductCategoryColor
                            )
                            boughtSuccess.postValue(Event(fridgeReceiptModel))
                        }
                    }

                    "PRODUCTS_NOT_AVAILABLE" -> {
                        if (result.response.message != null) {
                            AlertDialogManager.showFullScreenSadDialog(
                                activity,
                                R.string.fridge_generic_overlay_error,
                                result.response.message,
                                R.string.back_to_prev_page,
                                {checkOutReservationV1ProductsNotAvailableBackClick(this@CartReservationViewModel)}
                            )
                        }
                    }
                }
            }

            is ResultWrapper.Error -> showGenericErrorAlert()
            else -> {}
        }
    }

    /**
     * Multi-fridge counterpart of checkOutReservationV1 with the same branches. The receipt title
     * comes from the response's office, using officeDes when present and officeCod otherwise. The
     * non-welfare "ok" branch also stores the reservation id; the welfare card branch does not.
     */
    private suspend fun checkOutReservationV2(
        apiCall: suspend () -> ResultWrapper<FridgeOfficeCartCheckoutResponse>,
        modeSelected: VmMode,
        activity: Activity,
        fridgeSerial: String?,
        walletCredit: BigDecimal
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                when (result.response.result) {
                    "ko" -> {
                        if (result.response.message != null) {
                            AlertDialogManager.showFullScreenSadDialog(
                                activity,
                                R.string.fridge_generic_overlay_error,
                                result.response.message,
                                R.string.back_to_prev_page,
                                { checkOutReservationV2ErrorBackClick(this@CartReservationViewModel) }
                            )
                        }
                    }

                    "ok" -> {
                        if (result.response.fridgeOnlinePaymentService != null && result.response.fridgeOnlinePaymentService == "XPAY") {
                            val xpayContabModel = XpayContabModel(
                                result.response.fridgeCartTotalAmount,
                                result.response.fridgeXPayParameters,
                                modeSelected
                            )
                            xpayContab.postValue(Event(xpayContabModel))
                        } else if (result.response.fridgePaymentMethod?.paymentMethodType == "WELFARE_CARD" && result.response.fridgePaymentMethod.paymentMethodCredit != null) {
                            val fridgeReceiptParse =
                                repository.parseFridgeProductList(result.response.fridgeProductsList!!)
                            val fridgeReceiptModel = FridgeReceiptModel(
                                R.string.vm_type_fridge,
                                fridgeSerial,
                                null,
                                null,
                                result.response.fridgeOffice!!.officeDes
                                    ?: result.response.fridgeOffice.officeCod,
                                modeSelected,
                                null,
                                fridgeReceiptParse,
                                result.response.fridgeCartTotalAmount!!,
                                result.response.fridgeProductCategoryCod,
                                result.response.fridgeProductCategoryDes,
                                result.response.fridgeProductCategoryColor
                            )
                            boughtSuccess.postValue(Event(fridgeReceiptModel))
                        } else {
                            if (result.response.fridgePaymentMethod?.paymentMethodType == "WALLET" && result.response.fridgePaymentMethod.paymentMethodCredit != null) {
                                result.response.fridgeCartTotalAmount?.let { amount ->
                                    repository.updateLocalWalletCredit(walletCredit.subtract(amount))
                                }
                            }
                            val fridgeReceiptParse =
                                repository.parseFridgeProductList(result.response.fridgeProductsList!!)
                            val fridgeReceiptModel = FridgeReceiptModel(
                                R.string.vm_type_fridge,
                                fridgeSerial,
                                null,
                                null,
                                result.response.fridgeOffice!!.officeDes
                                    ?: result.response.fridgeOffice.officeCod,
                                modeSelected,
                                null,
                                fridgeReceiptParse,
                                result.response.fridgeCartTotalAmount!!,
                                result.response.fridgeProductCategoryCod,
                                result.response.fridgeProductCategoryDes,
                                result.response.fridgeProductCategoryColor
                            )
                            // The reservation id is stored as a string through UserWalletDAO
                            // before the receipt is posted.
                            UserWalletDAO.setFridgeReservationId(result.response.fridgeReservationId.toString())
                            boughtSuccess.postValue(Event(fridgeReceiptModel))
                        }
                    }

                    "PRODUCTS_NOT_AVAILABLE" -> {
                        if (result.response.message != null) {
                            AlertDialogManager.showFullScreenSadDialog(
                                activity,
                                R.string.fridge_generic_overlay_error,
                                result.response.message,
                                R.string.back_to_prev_page,
                                { checkOutReservationV2ProductsNotAvailableBackClick(this@CartReservationViewModel) }
                            )
                        }
                    }
                }
            }

            is ResultWrapper.Error -> showGenericErrorAlert()
            else -> {}
        }
    }


    /**
     * Last step before the checkout request, with guards run in order. A WalletMode whose total
     * exceeds the wallet credit gets an insufficient credit alert. A CreditCardMode with no card
     * starts the add-card flow. A WalletMode with enough credit needs
     * repository.recoveryTransactions to return true. Any guard that stops the flow returns before
     * the V1 or V2 checkout is called.
     */
    private suspend fun proceedToCheckout(
        activity: Activity,
        modeSelected: VmMode,
        fridgeSerial: String?,
        totalCreditAmount: Double,
        walletCredit: BigDecimal,
        timeSlotId: Long
    ) {
        modeBottomSheetVisible.postValue(false)
        // The amounts are compared as Doubles. An equal total and credit, such as 10.00 against
        // 10.00, passes this check. With a total of 12.50 and a credit of 10.00 the alert appears,
        // and its recharge button posts 12 to callRechargeActivity.
        if (totalCreditAmount > walletCredit.toDouble() && modeSelected is WalletMode) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.not_enough_wallet_credit_title,
                        messageRes = R.string.not_enough_wallet_credit_message,
                        primaryButtonRes = R.string.not_enough_walled_credit_posButton,
                        primaryButtonClick = {
                            callRechargeActivity.postValue(totalCreditAmount.toInt())
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = proceedToCheckoutCloseInit
                    )
                )
            )
            return
        } else if (modeSelected is CreditCardMode) {
            if (modeSelected.creditCard == null) {
                startAddCardProcess.postValue(Unit)
                return
            }
        } else if (modeSelected is WalletMode) {
            // Reached only by a WalletMode that passed the credit check above; a false return
            // shows the generic error and sends no checkout request.
            if (!repository.recoveryTransactions()) {
                showGenericErrorAlert()
                return
            }
        }

        // The same modeSelected and walletCredit are passed both to the request and to the
        // handler, which uses them for the receipt and the local wallet update.
        if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
            checkOutReservationV2(
                apiCall = {
                    wrapApiCall {
                        proceedToCheckoutMultiCall(
                            this@CartReservationViewModel,
                            modeSelected,
                            fridgeSerial,
                            timeSlotId
                        )
                    }
                },
                modeSelected = modeSelected,
                activity = activity,
                fridgeSerial = fridgeSerial,
                walletCredit = walletCredit
            )
        } else {
            checkOutReservationV1(
                apiCall = {
                    wrapApiCall {
                        proceedToCheckoutSingleCall(
                            this@CartReservationViewModel,
                            modeSelected,
                            fridgeSerial,
                            timeSlotId
                        )
                    }
                },
                activity = activity,
                modeSelected = modeSelected,
                fridgeSerial = fridgeSerial,
                walletCredit = walletCredit
            )
        }
    }

    /**
     * Calls the base class's full-screen generic error with an explicit null callback, so the
     * error screen has no extra action.
     */
    fun showGenericErrorAlert() {
        super.showGenericErrorFullScreen(null)
    }

    /**
     * Finalizes an XPAY payment for a single fridge. The receipt's mode comes from
     * vmModeManager.getOnlinePaymentMethod with false as its second argument. The !! after that
     * call throws if it returns null, as do the !! on the payment method, the product list and the
     * total when those fields are missing.
     */
    private suspend fun checkoutFinalizeV1(
        apiCall: suspend () -> ResultWrapper<FridgeReservationCheckoutFinalizeResponse>,
        serialNumber: String?
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                if (result.response.result != "ok") {
                    showGenericErrorFullScreen()
                    return
                }
                val fridgeReceiptParse =
                    repository.parseFridgeProductList(result.response.fridgeProductsList!!)
                // The receipt is built only after the result is checked, so a response that is
                // not "ok" shows the error screen.
                val fridgeReservationModel = FridgeReceiptModel(
                    R.string.vm_type_fridge,
                    serialNumber,
                    null,
                    null,
                    result.response.fridgeTitle,
                    vmModeManager.getOnlinePaymentMethod(
                        result.response.fridgePaymentMethod!!, false
                    )!!,
                    null,
                    fridgeReceiptParse,
                    result.response.fridgeCartTotalAmount!!,
                    result.response.fridgeProductCategoryCod,
                    result.response.fridgeProductCategoryDes,
                    result.response.fridgeProductCategoryColor
                )
                if (result.response.result == "ok") {
                    boughtSuccess.postValue(Event(fridgeReservationModel))
                } else {
                    showGenericErrorFullScreen()
                }
            }

            is ResultWrapper.Error -> showGenericErrorFullScreen()
            else -> {}
        }
    }

    /**
     * Finalizes an XPAY payment for multiple fridges. The receipt is assembled before the result
     * string is checked. On "ok" the reservation id is stored through UserWalletDAO and then the
     * receipt is posted. Any other result shows the generic full-screen error.
     */
    private suspend fun checkoutFinalizeV2(
        apiCall: suspend () -> ResultWrapper<FridgeOfficeCartCheckoutFinalizeResponse>,
        serialNumber: String?
    ) {
        showLoading.postValue(Event(true))
        val result = apiCall()
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                val fridgeReceiptParse =
                    repository.parseFridgeProductList(result.response.fridgeProductsList!!)
                // The response's payment method fields are copied in constructor order into a
                // PaymentMethodResponse, the value handed to getOnlinePaymentMethod below.
                val paymentMethodOnline = PaymentMethodResponse(
                    result.response.fridgePaymentMethod!!.paymentMethodType,
                    result.response.fridgePaymentMethod.paymentMethodIconUrl,
                    result.response.fridgePaymentMethod.paymentMethodId,
                    result.response.fridgePaymentMethod.paymentMethodIdentifier,
                    result.response.fridgePaymentMethod.paymentMethodName,
                    result.response.fridgePaymentMethod.paymentMethodCredit,
                    result.response.fridgePaymentMethod.fridgeOnlinePaymentService
                )
                val fridgeReservationModel = FridgeReceiptModel(
                    R.string.vm_type_fridge,
                    serialNumber,
                    null,
                    null,
                    result.response.fridgeOffice!!.officeDes ?: result.response.fridgeOffice.officeCod,
                    vmModeManager.getOnlinePaymentMethod(paymentMethodOnline, false)!!,
                    null,
                    fridgeReceiptParse,
                    result.response.fridgeCartTotalAmount!!,
                    result.response.fridgeProductCategoryCod,
                    result.response.fridgeProductCategoryDes,
                    result.response.fridgeProductCategoryColor
                )
                if (result.response.result == "ok") {
                    UserWalletDAO.setFridgeReservationId(result.response.fridgeReservationId.toString())
                    boughtSuccess.postValue(Event(fridgeReservationModel))
                } else {
                    showGenericErrorFullScreen()
                }
            }

            is ResultWrapper.Error -> showGenericErrorFullScreen()
            else -> {}
        }
    }

    /**
     * Routes the XPAY order number and fridge serial to the finalize handler matching the stored
     * reservation mode. It does not check connectivity before calling, so an offline call ends in
     * whatever result wrapApiCall returns.
     */
    suspend fun xpayFinalize(paymentMethodOrderNumber: String?, serialNumber: String?) {
        if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.MULTI_FRIDGE.name) {
            checkoutFinalizeV2(
                apiCall = {
                    wrapApiCall {
                        xpayFinalizeMultiCall(
                            this@CartReservationViewModel,
                            paymentMethodOrderNumber,
                            serialNumber
                        )
                    }
                },
                serialNumber = serialNumber
            )
        } else {
            checkoutFinalizeV1(
                apiCall = {
                    wrapApiCall {
                        xpayFinalizeSingleCall(
                            this@CartReservationViewModel,
                            paymentMethodOrderNumber,
                            serialNumber
                        )
                    }
                },
                serialNumber = serialNumber
            )
        }
    }

    /**
     * Adds a payment card. When offline, it posts an alert with only a close button and stops.
     * Otherwise it asks the repository to start adding a payment method, and handleResponseError
     * screens out results that are not "ok". Only an XPAY response carrying the API key, secret
     * key, order number and contract number starts the card flow; any other successful response
     * shows the generic error.
     */
    suspend fun addCardClick(activity: Activity, serialNumber: String?) {
        if (!NetworkConnectionMonitor.Network.isConnected){
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.generic_close
                )
            ))
            return
        }

        showLoading.postValue(Event(true))
        val response = repository.addNewPaymentMethod()
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                if (!handleResponseError(
                        response.response.result,
                        response.response.message,
                        R.string.generic_something_went_wrong_error
                    )
                ) {
                    // xPayEnabledMop is not part of the null checks and is passed to
                    // addXPayCreditCard as it is.
                    if (response.response.onlinePaymentService == "XPAY" && response.response.xPayApiKey != null && response.response.xPaySecretKey != null && response.response.xPayOrderNumber != null && response.response.xPayContractNumber != null) {
                        CreditCardManager.addXPayCreditCard(
                            response.response.xPayApiKey,
                            response.response.xPaySecretKey,
                            response.response.xPayOrderNumber,
                            response.response.xPayContractNumber,
                            response.response.xPayEnabledMop,
                            activity,
                            addCardResultChannel
                        )

                        // Suspends until the card flow reports its outcome on the channel
                        val addCardResult = addCardResultChannel.receive()
                        // CardAdded finalizes using the card flow's codTrans as the order number.
                        // Error shows the generic screen. Any other result ends the flow silently
                        // with loading already hidden.
                        when (addCardResult) {
                            is CreditCardManager.CreditCardResult.CardAdded -> finalizeAddCard(
                                addCardResult.codTrans,
                                serialNumber
                            )

                            is CreditCardManager.CreditCardResult.Error -> showGenericErrorFullScreen()
                            else -> {}
                        }
                    } else {
                        showGenericErrorFullScreen()
                    }
                }
            }

            is ResultWrapper.Error -> showGenericErrorFullScreen()
            else -> {}
        }
    }


    /**
     * Confirms the new card with the server using the order number from the card flow. On success
     * it posts an animated confirmation alert; a result that is not "ok" is reported by
     * handleResponseError.
     */
    private suspend fun finalizeAddCard(orderNumber: String, serialNumber: String?) {
        showLoading.postValue(Event(true))
        val response = repository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))

        when (response) {
            is ResultWrapper.Success -> {
                if (!handleResponseError(
                        response.response.result,
                        response.response.message,
                        R.string.generic_something_went_wrong_error
                    )
                ) {
                    alertDialog.postValue(
                        Event(
                            Alert.Animated(
                                titleRes = R.string.add_payment_method_success_title,
                                messageRes = R.string.add_payment_method_success_message,
                                lottieAnimationRes = R.raw.confirm_dark,
                                primaryButtonRes = R.string.generic_close,
                            )
                        )
                    )
                }
            }

            is ResultWrapper.Error -> showGenericErrorFullScreen()
            else -> {}
        }
    }

    /**
     * Reads the current wallet credit from Realm and runs proceedToCheckout with the given mode,
     * passing slotId as the time slot id. The Realm instance stays open until checkout returns.
     */
    suspend fun onModeClicked(
        activity: Activity,
        mode: VmMode,
        fridgeSerial: String?,
        slotId: Long,
        totalCreditAmount: Double
    ) {
        Realm.getDefaultInstance().use { realm ->
            val walletCredit = UserWalletDAO.getCurrentWallet(realm).walletCredit
            proceedToCheckout(activity, mode, fridgeSerial, totalCreditAmount, walletCredit, slotId)
        }
    }

    /**
     * Parsing is delegated to the repository; retrieveProducts calls this only when the response
     * has a product list.
     */
    fun convertProductList(fridgeProduct: List<FridgeReservationProduct>): List<FridgeProductModel> {
        return repository.parseFridgeProduct(fridgeProduct)
    }

    fun convertTimeSlotList(timeslot: List<FridgeReservationTimeSlotList>): List<DeliveryTimeSlotListModel> {
        return repository.parseSlotItemList(timeslot)
    }

    /**
     * orEmpty turns a null result from the repository into an empty list, so callers always get a
     * non-null List.
     */
    fun convertAllergeneFullList(allergeneList: List<AllergeneList>): List<AllergeneModel> {
        return repository.parseAllergeneList(allergeneList).orEmpty()
    }
}
