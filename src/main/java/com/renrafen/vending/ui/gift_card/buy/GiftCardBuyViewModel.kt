/*
 * Runs the gift card purchase screen. It loads the retailer's details, fetches the payment methods
 * and an order id, checks out with the chosen method and, for card payments, finalizes the order
 * after the external payment page. Every result reaches the screen through the LiveData fields,
 * posted from suspend functions, along with the base class's alertDialog and showLoading. init
 * must succeed first because checkout reads the analytics fields it sets. openModeBottomSheet
 * stores shoppingOrderId, and onModeClicked reuses it. Adding a card suspends on a private channel
 * until CreditCardManager sends back a result.
 */
package com.renrafen.vending.ui.gift_card.buy

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.CreditCardManager.CreditCardResult
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerProduct
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.GiftCardRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.gift_card.models.XpayContabModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor.Network
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.ShoppingXpayParameters
import io.realm.Realm
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Hilt injects only the repository, and every server call in this class goes through it.
 */
@HiltViewModel
class GiftCardBuyViewModel @Inject constructor(private val giftCardRepository: GiftCardRepository) :
    BaseViewModel() {

    /**
     * Filled only by a successful retrieveGiftCardDetails, together with the product list below
     * it.
     */
    val giftCardDetailLiveData by lazy { MutableLiveData<ShoppingCatalogRetailerDetail>() }
    val giftCardProductLiveData by lazy { MutableLiveData<List<ShoppingCatalogRetailerProduct>>() }

    /**
     * Only ever posted false, at the start of proceedToCheckout, so the sheet closes before any
     * check can return early.
     */
    val modeBottomSheetVisible by lazy { MutableLiveData<Boolean>() }
    val detailBottomSheetVisible by lazy { MutableLiveData<Boolean>() }
    val maxProductQuantityData by lazy { MutableLiveData<Int>() }
    /**
     * Posted only when the server returns two or more parsed payment methods. A single method goes
     * straight to checkout.
     */
    val addVmMode by lazy { MutableLiveData<List<VmMode>>() }
    /**
     * Posted when checkout answers with the XPAY service. It carries the total, the XPay
     * parameters and the chosen mode for the payment page.
     */
    val xpayContab by lazy { MutableLiveData<Event<XpayContabModel>>() }
    /**
     * Carries the missing-credit total cut to an Int, so 25.90 becomes 25.
     */
    val callRechargeActivity by lazy { MutableLiveData<Int>() }
    /**
     * Posted after a welfare or wallet checkout, or after an XPay finalize that returns "ok".
     */
    val boughtSuccess by lazy { MutableLiveData<Event<Unit>>() }
    val goToCatalog by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Posted when a credit card mode is chosen that has no card attached.
     */
    val startAddCardProcess by lazy { MutableLiveData<Unit>() }
    /**
     * Posted only from the close button of the offline alert shown while loading details.
     */
    val closeNavigation by lazy { MutableLiveData<Unit>() }

    /**
     * The third value labels the payment kind: "welfare", "wallet" or "credit_card".
     */
    val trackGiftCardRedeemed by lazy { MutableLiveData<Triple<ShoppingCatalogRetailerDetail, List<ShoppingCatalogRetailerProduct>, String>>() }

    /**
     * A Channel with default capacity is a rendezvous channel, so a send waits until
     * addCardClick's receive takes the value.
     */
    private val addCardResultChannel = Channel<CreditCardResult>()

    /**
     * Holds the unit fee paired with its display label, both from the retailer detail response.
     */
    val purchaseFee by lazy { MutableLiveData<Pair<Double, String>>() }

    /**
     * Set by retrieveGiftCardDetails and read whenever a purchase is tracked. A purchase finished
     * before a successful load would throw on access.
     */
    lateinit var retailerDetailForAnalytics: ShoppingCatalogRetailerDetail
    lateinit var retailerProductsForAnalytics: List<ShoppingCatalogRetailerProduct>

    /**
     * Null until openModeBottomSheet gets a payment methods response, then passed along to every
     * checkout.
     */
    var shoppingOrderId: String? = null

    /**
     * Suspends until the retailer details request completes or the offline alert is posted.
     */
    suspend fun init(retailerId: String) {
        retrieveGiftCardDetails(retailerId)
    }

    /**
     * When offline it posts a retry alert and returns without calling the server. Retry relaunches
     * this same load in viewModelScope.
     */
    private suspend fun retrieveGiftCardDetails(retailerId: String) {
        if (!Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                retrieveGiftCardDetails(retailerId)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Unit)
                        }
                    )
                )
            )

            return
        }

        // The spinner is hidden before the result is inspected, so it goes away on both success
        // and error.
        showLoading.postValue(Event(true))
        val result = giftCardRepository.getShoppingRetailerDetail(retailerId)
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            val retailerDetail = result.response.retailerDetail
            val retailerProducts = result.response.retailerProducts
            val maxProductQuantity = result.response.maxProductQuantity
            val purchaseFeeLabel = result.response.purchaseFeeLabel
            val purchaseUnitFee = result.response.purchaseUnitFee

            // Kept so that the later purchase tracking can post them without a reload.
            retailerDetailForAnalytics = retailerDetail
            retailerProductsForAnalytics = retailerProducts

            purchaseFee.postValue(Pair(purchaseUnitFee, purchaseFeeLabel))

            giftCardDetailLiveData.postValue(retailerDetail)
            giftCardProductLiveData.postValue(retailerProducts)
            maxProductQuantityData.postValue(maxProductQuantity)

        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * Loads the payment methods and the order id, then either checks out directly or offers the
     * choice of methods.
     */
    suspend fun openModeBottomSheet(
        productCode: String,
        quantity: Int,
        totalCreditAmount: Double
    ) {
        // Retry repeats the call with the same product, quantity and amount, and close only
        // dismisses the alert.
        if (!Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                openModeBottomSheet(
                                    productCode,
                                    quantity,
                                    totalCreditAmount
                                )
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {}
                    )
                )
            )

            return
        }

        showLoading.postValue(Event(true))
        val result = giftCardRepository.getShoppingPaymentMethods()
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            // primo passo ottenere l'order id shopping del backend
            val paymentMethods = result.response.paymentMethods
            val parsedPaymentMethods =
                giftCardRepository.parsePaymentMethods(paymentMethods)

            // Stored in the field before branching, because onModeClicked later reads it from
            // there.
            shoppingOrderId = result.response.shoppingOrderId

            // Realm.use closes the instance when the block ends. Since proceedToCheckout runs
            // inside it, the instance stays open through the checkout calls.
            Realm.getDefaultInstance().use { realm ->
                val currentWallet = UserWalletDAO.getCurrentWallet(realm)

                // An empty list shows the error screen, exactly one method checks out at once, and
                // more are posted for the user to pick from.
                if (parsedPaymentMethods.isNotEmpty()) {
                    if (parsedPaymentMethods.size == 1) {
                        proceedToCheckout(
                            modeSelected = parsedPaymentMethods[0],
                            productCode = productCode,
                            quantity = quantity,
                            totalCreditAmount = totalCreditAmount,
                            walletCredit = currentWallet.walletCredit,
                            shoppingOrderId = shoppingOrderId
                        )
                    } else {
                        addVmMode.postValue(parsedPaymentMethods)
                    }
                } else {
                    showGenericErrorFullScreen()
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
        }
    }

    /**
     * Re-reads the wallet credit at click time and uses the order id kept from
     * openModeBottomSheet, so that call must have come first.
     */
    suspend fun onModeClicked(
        mode: VmMode,
        productCode: String,
        quantity: Int,
        totalCreditAmount: Double
    ) {
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm)

            proceedToCheckout(
                modeSelected = mode,
                productCode = productCode,
                quantity = quantity,
                totalCreditAmount = totalCreditAmount,
                walletCredit = currentWallet.walletCredit,
                shoppingOrderId = shoppingOrderId
            )
        }
    }

    /**
     * Checks the chosen mode can pay, calls checkout, then routes the response to the XPay page,
     * to success tracking or to an error.
     */
    private suspend fun proceedToCheckout(
        modeSelected: VmMode,
        productCode: String,
        quantity: Int,
        totalCreditAmount: Double,
        walletCredit: BigDecimal,
        shoppingOrderId: String?
    ) {
        val mode = modeSelected

        modeBottomSheetVisible.postValue(false)

        // Applies only to the wallet mode: a total of 30.0 against 20.50 of credit shows the
        // recharge alert, whose button posts 30.
        if (totalCreditAmount > walletCredit.toDouble() && mode is WalletMode) {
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
                        secondaryButtonClick = { }
                    )
                )
            )

            return
        }

        /* CHECK IF RECOVERY TRANSACTION IS NEEDED */
        if (modeSelected is WalletMode) {
            val recoveryTransactionsResult = giftCardRepository.recoveryTransactions()

            if (!recoveryTransactionsResult) {
                showGenericErrorAlert()

                return
            }
        } else if (modeSelected is CreditCardMode) {
            // A card mode with no card starts the add-card flow instead of checking out.
            if (modeSelected.creditCard == null) {
                startAddCardProcess.postValue(Unit)
                return
            }
        }

        showLoading.postValue(Event(true))
        val result = giftCardRepository.shoppingCheckoutProduct(
            mode = modeSelected,
            productCode = productCode,
            quantity = quantity,
            shoppingOrderId = shoppingOrderId
        )
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            // A true result means an alert has already been posted. Its close button sends the
            // user back to the catalog.
            if (handleResponseError(
                    result.response.result.toString(),
                    result.response.message,
                    R.string.not_enough_wallet_credit_title,
                    { goToCatalog.postValue(Event(Unit)) })
            ) {
                return
            }

            // With XPAY the order is not complete yet. It finishes only after the payment page,
            // through onPaymentConfirmed and xpayFinalize.
            if (result.response.onlinePaymentService != null && result.response.onlinePaymentService == "XPAY") {
                val xpayContabModel = XpayContabModel(
                    totalAmount = result.response.productsTotalAmount,
                    xPayParameters = result.response.xPayParameters,
                    vmMode = modeSelected
                )

                xpayContab.postValue(
                    Event(xpayContabModel)
                )
            } else {
                // A welfare card with returned credit counts as finished at once, and the local
                // wallet is left untouched.
                if (result.response.paymentMethod?.paymentMethodType == "WELFARE_CARD" &&
                    result.response.paymentMethod.paymentMethodCredit != null
                ) {
                    trackGiftCardRedeemed.postValue(
                        Triple(
                            retailerDetailForAnalytics,
                            retailerProductsForAnalytics,
                            "welfare"
                        )
                    )
                    boughtSuccess.postValue(Event(Unit))
                } else {
                    // Any type other than welfare lands here. The local wallet credit is updated
                    // only for the WALLET type when credit is returned, yet every type here is
                    // tracked as "wallet".
                    if (result.response.paymentMethod?.paymentMethodType == "WALLET") {
                        if (result.response.paymentMethod.paymentMethodCredit != null) {
                            val paymentMethodCredit =
                                result.response.paymentMethod.paymentMethodCredit

                            giftCardRepository.updateLocalWalletCredit(paymentMethodCredit)
                        }
                    }

                    trackGiftCardRedeemed.postValue(
                        Triple(
                            retailerDetailForAnalytics,
                            retailerProductsForAnalytics,
                            "wallet"
                        )
                    )
                    boughtSuccess.postValue(Event(Unit))
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * The pay button: the payment methods for the card and quantity the screen has selected.
     */
    suspend fun onPayButtonClicked(context: GiftCardBuyFragment) {
        // The product code, quantity and price are read from the fragment at the moment of the
        // click, and the price becomes the total that is checked against wallet credit.
        openModeBottomSheet(context.selectedProduct.productCode, context.quantity, context.getPrice())
    }

    /**
     * The payment page confirmed the card payment: the server closes the order.
     */
    suspend fun onPaymentConfirmed(xPayParameters: ShoppingXpayParameters, context: GiftCardBuyFragment) {
        // A missing order number is sent as an empty string rather than stopping the call.
        xpayFinalize(xPayParameters.xPayOrderNumber ?: "")
    }

    /**
     * Only a result of exactly "ok" counts as success here. This check is case-sensitive, unlike
     * the one in handleResponseError.
     */
    suspend fun xpayFinalize(paymentMethodOrderNumber: String) {
        showLoading.postValue(Event(true))
        val result = giftCardRepository.shoppingCheckoutFinalize(paymentMethodOrderNumber)
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            if (result.response.result == "ok") {
                trackGiftCardRedeemed.postValue(
                    Triple(
                        retailerDetailForAnalytics,
                        retailerProductsForAnalytics,
                        "credit_card"
                    )
                )
                boughtSuccess.postValue(Event(Unit))
            } else {
                showGenericErrorFullScreen()
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
        }
    }

    fun bottomSheetDismissed() {

    }

    fun showGenericErrorAlert() {
        super.showGenericErrorFullScreen(null)
    }

    /**
     * The alert has a single button and sets no click action for it.
     */
    fun showProceedWithYourGiftCardPurchase() {
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    titleRes = R.string.proceed_with_your_gift_card_purchase_title,
                    messageRes = R.string.proceed_with_your_gift_card_purchase_message,
                    primaryButtonRes = R.string.proceed_with_your_gift_card_purchase_button
                )
            )
        )
    }

    /**
     * Asks the server for XPay keys, hands them to CreditCardManager, then waits on the channel
     * for the outcome. When offline it posts a close-only alert with no retry.
     */
    suspend fun addCardClick(activity: Activity) {
        if (!Network.isConnected) {
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_error_retry_no_connection,
                    primaryButtonRes = R.string.generic_close
                )
            ))
            return
        }

        showLoading.postValue(Event(true))
        val result = giftCardRepository.addNewPaymentMethod()
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            if (handleResponseError(
                    result.response.result,
                    result.response.message,
                    R.string.generic_something_went_wrong_error
                )
            ) {
                return
            }

            val xPayApiKey = result.response.xPayApiKey
            val xPaySecretKey = result.response.xPaySecretKey
            val xPayOrderNumber = result.response.xPayOrderNumber
            val xPayContractNumber = result.response.xPayContractNumber
            val onlinePaymentService = result.response.onlinePaymentService
            val xPayEnabledMop = result.response.xPayEnabledMop
            // All four keys must be non-null and the service must be XPAY, or the error screen is
            // shown and CreditCardManager is never called.
            if (onlinePaymentService == "XPAY" && xPayApiKey != null && xPaySecretKey != null && xPayOrderNumber != null && xPayContractNumber != null) {
                CreditCardManager.addXPayCreditCard(
                    apiKey = xPayApiKey,
                    secretKey = xPaySecretKey,
                    orderNumber = xPayOrderNumber,
                    contractNumber = xPayContractNumber,
                    selectedCard = xPayEnabledMop,
                    activity = activity,
                    addCardResultChannel = addCardResultChannel
                )

                // Suspends until CreditCardManager sends a result. CardAdded moves on to
                // finalizing, Error shows the error screen and any other result ends silently.
                when (val xpayResult = addCardResultChannel.receive()) {
                    is CreditCardResult.CardAdded -> {
                        finalizeAddCard(xpayResult.codTrans)
                    }

                    is CreditCardResult.Error -> {
                        showGenericErrorFullScreen()
                    }

                    else -> {}
                }

            } else {
                showGenericErrorFullScreen()
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
        }
    }

    /**
     * Confirms the new card on the server with the transaction code from XPay, then shows an
     * animated success alert.
     */
    private suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val result = giftCardRepository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success) {
            if (handleResponseError(
                    result.response.result,
                    result.response.message,
                    R.string.generic_something_went_wrong_error
                )
            ) {
                return
            }

            alertDialog.postValue(
                Event(
                    Alert.Animated(
                        titleRes = R.string.add_payment_method_success_title,
                        messageRes = R.string.add_payment_method_success_message,
                        lottieAnimationRes = R.raw.confirm_dark,
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = null

                    )
                )
            )
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
        }
    }

    /**
     * Returns true when the response is an error, and in that case has already posted an alert.
     * "ok" in any case, such as "OK", returns false and posts nothing. "ko" with message "X" shows
     * "X" under the given title. A null result with a null message shows the generic screen.
     * buttonClick is attached to whichever alert is posted.
     */
    private fun handleResponseError(
        responseResult: String?,
        responseMessage: String?,
        title: Int,
        buttonClick: (() -> Unit)? = null
    ): Boolean {
        var isError = true
        // The nullable equals extension returns false for a null result, so a null result is
        // treated as an error.
        if (responseResult.equals("ok", true)) {
            isError = false
        } else if (responseMessage != null) {
            alertDialog.postValue(
                Event(
                    Alert.FullscreenWithMessage(
                        titleRes = title,
                        message = responseMessage,
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = buttonClick
                    )
                )
            )
        } else {
            showGenericErrorFullScreen(buttonClick)
        }

        return isError
    }

}
