/*
 * Drives a cart screen for two kinds of store: a fridge reached through a VendingMachine session,
 * and a micro market described by a ServiceDataModel, each with its own parallel set of methods.
 * The screen first calls init or initMK, which load the cart from MicroMarketRepository and store
 * the response and parsed items in lateinit fields that later quantity changes and checkout read.
 * Every quantity change sends the product to the server and redraws the cart from the cart the
 * server returns. Checkout fetches payment methods and then either picks one directly or opens the
 * mode sheet. The chosen mode leads to an XPay or CloudPayments tab, a receipt, or an add-card
 * flow through a rendezvous channel shared with CreditCardManager. Results reach the screen mostly
 * through posted LiveData values.
 */
package com.renrafen.vending.ui.micro_market.cart

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.CreditCardManager
import com.renrafen.vending.manager.bluetooth.BleSessionManager
import com.renrafen.vending.manager.payments.XPayManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.repository.MicroMarketRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.connection.vm_connection.model.ReceiptModel
import com.renrafen.vending.ui.micro_market.models.CloudPaymentsContabModel
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.models.XpayContabModel
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.FridgeCheckoutResponse
import com.renrafen.vending.util.network.models.FridgePaymentMethodsResponse
import com.renrafen.vending.util.network.models.FridgeProductResponse
import com.renrafen.vending.util.network.models.FridgeShoppingCartResponse
import com.renrafen.vending.util.network.models.MKCheckoutResponse
import com.renrafen.vending.util.network.models.MKPaymentMethodsResponse
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartDetail
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * Holds the cart state between the screen's calls, while the repository does the networking and
 * parsing. BleSessionManager is used here only to drop the GATT connection, once from the
 * server-message alert after a quantity change and once from disconnectBleDevice.
 */
@HiltViewModel
class CartViewModel @Inject constructor(
    private val repository: MicroMarketRepository,
    private val bleSessionManager: BleSessionManager,
    private val xpayManager: XPayManager
): BaseViewModel() {

    /**
     * This is the last fridge cart response accepted by init or updateProductQuantity.
     * checkoutClicked and proceedToCheckout read its total, so calling them before a successful
     * init throws UninitializedPropertyAccessException.
     */
    lateinit var lastResponse: FridgeShoppingCartResponse
    /**
     * Micro market counterpart, set only when initMK or updateMKProductQuantity receives a cart
     * detail. mkCheckoutClicked and proceedToMKCheckout read its total and fail the same way if it
     * was never set.
     */
    lateinit var lastMKResponse: MicroMarketShoppingCartResponse
    /**
     * Parsed fridge products of the last accepted cart, replaced as a whole on each update.
     * updateCart posts this same list object to cartItems.
     */
    lateinit var items: List<FridgeProduct>
    /**
     * Parsed micro market products of the last accepted cart. Unlike items, a copy made with
     * toList is what reaches mkCartItems.
     */
    lateinit var mkItems: List<MicroMarketShoppingCartDetailModel>
    /**
     * Every LiveData below is created on first access through lazy, so the observer and the first
     * poster share one instance whichever touches it first. closeNavigation is posted on back, on
     * a failed init, after the EASYTRANSAC hand-off and after a finalized connection card.
     */
    val closeNavigation by lazy { MutableLiveData<Event<Unit>>() }
    val cartItems by lazy { MutableLiveData<List<FridgeProduct>>() }
    val mkCartItems by lazy { MutableLiveData<List<MicroMarketShoppingCartDetailModel>>() }
    /**
     * Content for the payment mode sheet. The first value is the fridge VendingMachine in the
     * fridge flow and null in the micro market flow, and the second is the parsed modes.
     * vmModeSheetShow opens or hides that sheet separately.
     */
    val vmModeSheet by lazy { MutableLiveData<Event<Pair<VendingMachine?, List<VmMode>>>>() }
    val vmModeSheetShow by lazy { MutableLiveData<Event<Boolean>>() }
    /**
     * Extra credit-card row for the sheet. It is posted only when a micro market offers a single
     * CREDIT_CARD method whose paymentMethodId is null or empty.
     */
    val modeBottomSheetCcData by lazy { MutableLiveData<CreditCardMode>() }
    val emptyCartVisible by lazy { MutableLiveData<Boolean>() }
    val totalText by lazy { MutableLiveData<String>() }
    /**
     * Carries the current fridge cart id and machine to the fridge product list. The micro market
     * variant below always sends 0 as the id.
     */
    val productListNavigation by lazy { MutableLiveData<Event<Pair<Int, VendingMachine?>>>() }
    val mkProductListNavigation by lazy { MutableLiveData<Event<Pair<Int, ServiceDataModel>>>() }
    /**
     * Enabled exactly when the last parsed cart has at least one product, in both flows.
     */
    val checkoutButtonEnabled by lazy { MutableLiveData<Boolean>() }
    val receiptNavigation by lazy { MutableLiveData<Event<ReceiptModel>>() }
    val xpayContab by lazy { MutableLiveData<Event<XpayContabModel>>() }
    val cloudPaymentsContab by lazy { MutableLiveData<Event<CloudPaymentsContabModel>>() }
    val openChromeTab by lazy { MutableLiveData<Event<String>>() }
    /**
     * Handed to CreditCardManager.addXPayCreditCard. On a rendezvous channel a send suspends until
     * a receive takes it and a receive suspends until a send arrives, so each add-card flow here
     * blocks on receive until one CreditCardResult comes back.
     */
    private val addCardResultChannel = Channel<CreditCardManager.CreditCardResult>(Channel.RENDEZVOUS)
    /**
     * Carries no data. It is posted when a removal is declined with No, or when the close button
     * of a server-message alert after a quantity change is pressed.
     */
    val enableMinus: MutableLiveData<Unit> by lazy { MutableLiveData() }

    /**
     * Fridge cart id from the last updateCart, and 0 until then. It is sent with fridge quantity
     * changes, checkout and finalize, with addClicked's navigation, and also with micro market
     * quantity changes.
     */
    private var currentShoppingCartId: Int = 0
    /**
     * Set at the very top of init, before the connectivity check, so the retry callback and every
     * later fridge call read the same machine and its sessionToken.
     */
    private lateinit var vm: VendingMachine
    /**
     * Set at the top of initMK, before the connectivity check. mkAddClicked and every micro market
     * checkout or finalize call read it.
     */
    private lateinit var serviceData: ServiceDataModel

    fun backPressed() {
        closeNavigation.postValue(Event(Unit))
    }

    /**
     * When offline, this posts to noConnection a pair of callbacks: the first finishes the
     * activity and the second repeats this same call. When online, it navigates with the current
     * cart id. It reads vm, so init must have run first.
     */
    fun addClicked(activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                {
                    activity.finish()
                } to {
                    addClicked(activity)
                }
            )
            return
        }
        productListNavigation.postValue(Event(currentShoppingCartId to vm))
    }

    /**
     * Same as addClicked for a micro market, except that the first callback does nothing, so the
     * activity stays open.
     */
    fun mkAddClicked() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                {
                } to {
                    mkAddClicked()
                }
            )
            return
        }
        // The micro market product list is always opened with cart id 0 together with the stored
        // serviceData.
        mkProductListNavigation.postValue(Event(0 to serviceData))
    }

    /**
     * Loads the fridge cart for the session. Both onlineTransactionNumber and sessionToken receive
     * the session token as a string, or an empty string when the machine has none. A server
     * message is shown as an info alert and leaves lastResponse, items and the cart id unset.
     */
    suspend fun init(activity: Activity, vm: VendingMachine) {
        this.vm = vm
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                {
                    activity.finish()
                } to {
                    // The retry callback is not suspending, so it relaunches init in
                    // viewModelScope instead of calling it directly.
                    viewModelScope.launch {
                        init(activity, vm)
                    }
                }
            )
            return
        }
        // The loader is shown before the call and hidden before the result is examined, so alerts
        // and navigation are posted after it is turned off.
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.initShoppingCart(
                onlineTransactionNumber = vm.sessionToken?.toString().orEmpty(),
                sessionToken = vm.sessionToken?.toString().orEmpty(),
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as FridgeShoppingCartResponse).let { cartResult ->
                if (cartResult.message != null) {
                    alertDialog.postValue(
                        Event(Alert.SimpleWithMessage(
                            R.string.generic_info_title,
                            cartResult.message
                        ))
                    )
                } else if (cartResult.shoppingCartId == null ||
                    cartResult.shoppingCartDetail == null ||
                    cartResult.shoppingCartTotalAmount == null
                ) {
                    // A success missing the id, the detail or the total is treated like an Error.
                    // The alert's callback closes the screen, because there is no cart to show.
                    showGenericErrorAlert {
                        closeNavigation.postValue(Event(Unit))
                    }
                } else {
                    // Stored before updateCart because checkout later reads the total from this
                    // response, not from totalText.
                    lastResponse = cartResult
                    updateCart(
                        cartResult.shoppingCartId,
                        cartResult.shoppingCartDetail,
                        cartResult.shoppingCartTotalAmount
                    )
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert {
                closeNavigation.postValue(Event(Unit))
            }
        }
    }

    /**
     * Loads the micro market cart. Null ids fall back to 0 and a null session token to an empty
     * string. Unlike init, a success that has no microMarketShoppingCartDetail, or that carries a
     * server message, posts nothing at all, so the screen only sees the loader turn off.
     */
    suspend fun initMK(serviceData: ServiceDataModel) {
        this.serviceData = serviceData
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                {
                } to {
                    viewModelScope.launch {
                        initMK(serviceData)
                    }
                }
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.initMkShoppingCart(
                microMarketSessionToken = serviceData.microMarketSessionToken.orEmpty(),
                microMarketId = serviceData.microMarketId ?: 0,
                mobileNumber = "390000000000",
                serviceId = serviceData.serviceId ?: 0,
                establishmentId = serviceData.establishmentId ?: 0
            )
        }
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                (result.response as MicroMarketShoppingCartResponse).let { cartResult ->
                    when {
                        // The total is rebuilt from its string form. If it is a Double such as
                        // 2.3, the string gives BigDecimal 2.3, whereas BigDecimal(Double) would
                        // keep the long binary expansion of that double.
                        cartResult.microMarketShoppingCartDetail != null -> {
                            lastMKResponse = cartResult
                            updateMKCart(
                                cartResult.microMarketShoppingCartDetail,
                                BigDecimal(cartResult.microMarketShoppingCartTotalAmount.toString())
                            )
                        }
                    }
                }

            }
            is ResultWrapper.Error -> {
                showGenericErrorAlert {
                    closeNavigation.postValue(Event(Unit))
                }
            }
            else -> {}
        }
    }

    /**
     * Replaces the fridge cart state from a server cart. It stores the id for later calls, parses
     * the items, and posts the button state, the empty state, the list and the formatted total.
     * Example: an empty detail list gives checkout disabled and the empty view shown, while the
     * total is still formatted and posted.
     */
    private fun updateCart(
        cartId: Int,
        cartItems: List<FridgeProductResponse>,
        totalAmount: BigDecimal
    ) {
        currentShoppingCartId = cartId
        repository.parseCartProductList(cartItems).also { products ->
            this.items = products
            checkoutButtonEnabled.postValue(items.isNotEmpty())
            emptyCartVisible.postValue(items.isEmpty())
            this.cartItems.postValue(products)
            totalText.postValue(totalAmount.toFormattedAmount())
        }
    }

    /**
     * Micro market counterpart of updateCart. It leaves currentShoppingCartId untouched and is fed
     * the total already converted to BigDecimal by its callers.
     */
    private fun updateMKCart(
        cartItems: List<MicroMarketShoppingCartDetail>,
        totalAmount: BigDecimal
    ) {
        repository.parseMKCartProductList(cartItems).also { products ->
            this.mkItems = products
            checkoutButtonEnabled.postValue(mkItems.isNotEmpty())
            emptyCartVisible.postValue(mkItems.isEmpty())
            this.mkCartItems.postValue(products.toList())
            totalText.postValue(totalAmount.toFormattedAmount())
        }
    }

    /**
     * Public entry for a quantity change already applied to fridgeProduct. The quantity sent is
     * whatever the caller set on the object.
     */
    suspend fun onCartProductUpdateClicked(activity: Activity, fridgeProduct: FridgeProduct) {
        updateProductQuantity(activity, fridgeProduct)
    }

    /**
     * Micro market entry for a quantity change already set on the product. The serviceData passed
     * in is used for the request, not the stored field.
     */
    suspend fun onMKCartProductUpdateClicked(serviceData: ServiceDataModel, fridgeProduct: MicroMarketShoppingCartDetailModel) {
        updateMKProductQuantity(serviceData, fridgeProduct)
    }

    /**
     * Asks for confirmation before removing a product. Yes sets quantity to 0 on the passed
     * product object itself and then sends it. No only posts enableMinus and leaves the product
     * untouched.
     */
    fun onCartProductQuantityReset(activity: Activity, fridgeProduct: FridgeProduct) {
        alertDialog.postValue(
            Event(Alert.Animated(
                R.string.fridge_product_delete_title,
                R.string.fridge_product_delete_message,
                R.raw.alert_dark,
                R.string.yes,
                {
                    viewModelScope.launch {
                        updateProductQuantity(activity, fridgeProduct.apply { quantity = 0 })
                    }
                },
                R.string.no,
                {
                    enableMinus.postValue(Unit)
                }
            ))
        )
    }

    /**
     * Micro market version of the removal confirmation. Yes zeroes microMarketProdQuantity on the
     * passed object before sending it.
     */
    fun onMKCartProductQuantityReset(serviceData: ServiceDataModel, fridgeProduct: MicroMarketShoppingCartDetailModel) {
        alertDialog.postValue(
            Event(Alert.Animated(
                R.string.fridge_product_delete_title,
                R.string.fridge_product_delete_message,
                R.raw.alert_dark,
                R.string.yes,
                {
                    viewModelScope.launch {
                        updateMKProductQuantity(serviceData, fridgeProduct.apply { microMarketProdQuantity = 0 })
                    }
                },
                R.string.no,
                {
                    enableMinus.postValue(Unit)
                }
            ))
        )
    }

    /**
     * Sends the product's full record with its new quantity, and the server answers with the whole
     * cart, which replaces the local one. Discount category and value are always sent as null. An
     * incomplete success is dropped without any alert, and an Error shows the generic alert
     * without closing the screen.
     */
    private suspend fun updateProductQuantity(activity: Activity, product: FridgeProduct) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                {
                    activity.finish()
                } to {
                    viewModelScope.launch {
                        updateProductQuantity(activity, product)
                    }
                }
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.addRemoveProductShoppingCart(
                shoppingCartId = currentShoppingCartId,
                onlineTransactionNumber = vm.sessionToken?.toString().orEmpty(),
                fridgeSessionToken = vm.sessionToken?.toString().orEmpty(),
                idging = product.productCode,
                quantity = product.quantity,
                prodDiscountCategory = null,
                prodDiscountValue = null,
                codSold = product.codSold,
                nome = product.name,
                prezzo = product.singleItemPrice,
                sogliaQty = product.sogliaQty,
                categoria = product.categoria,
                descrizione = product.description
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as FridgeShoppingCartResponse).let { cartResult ->
                if (cartResult.message != null) {
                    // The server message gets two buttons. Close posts enableMinus, and the second
                    // button drops the BLE connection with no navigation posted.
                    alertDialog.postValue(
                        Event(
                            Alert.SimpleWithMessage(
                                R.string.generic_info_title,
                                cartResult.message,
                                R.string.generic_close,
                                {
                                    enableMinus.postValue(Unit)
                                },
                                R.string.connect_vm_disconnect_button
                            ) {
                                bleSessionManager.disconnectGattServer()
                            }
                        )
                    )
                } else if (cartResult.shoppingCartId != null &&
                    cartResult.shoppingCartDetail != null &&
                    cartResult.shoppingCartTotalAmount != null
                ) {
                    lastResponse = cartResult
                    updateCart(
                        cartResult.shoppingCartId,
                        cartResult.shoppingCartDetail,
                        cartResult.shoppingCartTotalAmount
                    )
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * Sends the micro market product with its nullable fields defaulted: strings to empty, ids and
     * counts to 0, and the discount value to BigDecimal 0.00. None of those defaulted fields ever
     * goes out as null.
     */
    private suspend fun updateMKProductQuantity(serviceData: ServiceDataModel, product: MicroMarketShoppingCartDetailModel) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue(
                {
                } to {
                    viewModelScope.launch {
                        updateMKProductQuantity(serviceData, product)
                    }
                }
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.addRemoveMkProductShoppingCart(
                microMarketSessionToken = serviceData.microMarketSessionToken.orEmpty(),
                mobileNumber = "0000000000",
                serviceId = serviceData.serviceId ?: 0,
                establishmentId = serviceData.establishmentId ?: 0,
                shoppingCartId = currentShoppingCartId,
                microMarketId = serviceData.microMarketId ?: 0,
                microMarketProdQuantity = product.microMarketProdQuantity,
                microMarketProdDiscountCategory = product.microMarketProdDiscountCategory.orEmpty(),
                microMarketProdDiscountValue = product.microMarketProdDiscountValue ?: BigDecimal("0.00"),
                microMarketProdThreshold = product.microMarketProdThreshold ?: 0,
                microMarketProdCodSold = product.microMarketProdCodSold ?: 0,
                microMarketProdDes = product.microMarketProdDes ?: "",
                microMarketProdPrice = BigDecimal(product.microMarketProdPrice.toString()),
                microMarketProdCategory = product.microMarketProdCategory ?: "",
                microMarketProdDescription = product.microMarketProdDescription ?: "",
                servicePhoneNumber = serviceData.servicePhoneNumber ?: "",
                microMarketProdCategoryId = product.microMarketProdCategoryId ?: 0,
                microMarketProdImgUrl = product.microMarketProdImgUrl.orEmpty(),
                microMarketName = serviceData.microMarketName ?: "",
                microMarketIdging = product.microMarketIdging ?: 0
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as MicroMarketShoppingCartResponse).let { cartResult ->
                if (cartResult.message != null) {
                    // Unlike the fridge version, this message alert has only the close button and
                    // offers no disconnect option.
                    alertDialog.postValue(
                        Event(
                            Alert.SimpleWithMessage(
                                R.string.generic_info_title,
                                cartResult.message,
                                R.string.generic_close,
                                {
                                    enableMinus.postValue(Unit)
                                }
                            )
                        )
                    )
                } else if (cartResult.microMarketShoppingCartDetail != null &&
                    cartResult.microMarketShoppingCartTotalAmount != null
                ) {
                    lastMKResponse = cartResult
                    updateMKCart(
                        cartResult.microMarketShoppingCartDetail,
                        BigDecimal(cartResult.microMarketShoppingCartTotalAmount.toString())
                    )
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * Removes a product without confirmation, unlike onCartProductQuantityReset. Quantity is
     * zeroed on the passed object before the request, so the object stays at 0 even if the request
     * fails or waits on the offline retry.
     */
    suspend fun removeProductClick(activity: Activity, fridgeProduct: FridgeProduct) {
        fridgeProduct.quantity = 0
        updateProductQuantity(activity, fridgeProduct)
    }

    /**
     * When offline, shows a fullscreen alert whose retry relaunches this method. When online, asks
     * for the payment methods of the current cart, sending the lastResponse total (0 when null)
     * and an empty paymentMethodType.
     */
    suspend fun checkoutClicked() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.retry,
                    {
                        viewModelScope.launch {
                            checkoutClicked()
                        }
                    },
                    R.string.generic_close,
                    null
                ))
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.getFridgePaymentMethods(
                shoppingCartId = currentShoppingCartId,
                amount = (lastResponse.shoppingCartTotalAmount ?: BigDecimal(0)).toString(),
                onlineTransactionNumber = vm.sessionToken?.toString().orEmpty(),
                paymentMethodType = "",
                fridgeSessionToken = vm.sessionToken?.toString().orEmpty()
            )
        }
        showLoading.postValue(Event(false))

        // Two lists decide the branch: the parsed list decides the empty case, but the raw
        // response.paymentMethods decides the single case. Example: raw 1 with parsed 1 goes
        // straight to proceedToCheckout, while raw 2 with parsed 2 opens the sheet with vm. An
        // empty parsed list shows the server message, or the generic alert when there is none.
        if (result is ResultWrapper.Success<*>) {
            (result.response as FridgePaymentMethodsResponse).let { response ->
                repository.parsePaymentMethods(response).also { paymentMethods ->
                    if (paymentMethods.isEmpty()) {
                        if (response.message != null) {
                            alertDialog.postValue(
                                Event(Alert.SimpleWithMessage(
                                    R.string.notice_dialog_title,
                                    response.message
                                ))
                            )
                        } else {
                            showGenericErrorAlert()
                        }
                    } else if (response.paymentMethods?.size == 1) {
                        proceedToCheckout(paymentMethods[0])
                    } else {
                        vmModeSheet.postValue(Event(vm to paymentMethods))
                        // The sheet content is posted before the show flag, so the sheet has its
                        // modes when it opens.
                        vmModeSheetShow.postValue(Event(true))
                    }
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    suspend fun mkCheckoutClicked() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        {
                            viewModelScope.launch {
                                mkCheckoutClicked()
                            }
                        },
                        R.string.generic_close,
                        null
                    ))
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.getMkPaymentMethods(
                microMarketShoppingCartTtotalAmount = (lastMKResponse.microMarketShoppingCartTotalAmount.toDouble().toBigDecimal()),
                establishmentId = serviceData.establishmentId!!,
                serviceId = serviceData.serviceId!!,
                mobileNumber = "390000000000",
                microMarketSessionToken = serviceData.microMarketSessionToken.orEmpty()
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as MKPaymentMethodsResponse).let { response ->
                repository.parseMKPaymentMethods(response).also { paymentMethods ->
                    if (paymentMethods.isEmpty()) {
                        if (response.message != null) {
                            alertDialog.postValue(
                                Event(Alert.SimpleWithMessage(
                                    R.string.notice_dialog_title,
                                    response.message
                                ))
                            )
                        } else {
                            showGenericErrorAlert()
                        }
                    } else if (response.microMarketPaymentMethods?.size == 1) {
                        // A lone CREDIT_CARD method with a null or empty paymentMethodId is not
                        // checked out directly. Instead the sheet opens with the parsed modes plus
                        // the extra card row from modeBottomSheetCcData. Any other lone method
                        // goes straight to proceedToMKCheckout.
                        if (
                            response.microMarketPaymentMethods[0].paymentMethodType == "CREDIT_CARD" &&
                            response.microMarketPaymentMethods[0].paymentMethodId.isNullOrEmpty()
                        ) {
                            vmModeSheet.postValue(Event(null to paymentMethods))
                            vmModeSheetShow.postValue(Event(true))
                            modeBottomSheetCcData.postValue(
                                CreditCardMode(
                                    "",
                                    null,
                                    R.drawable.arg_option_card,
                                "CREDIT_CARD",
                                null
                                )
                            )
                        } else {
                            proceedToMKCheckout(paymentMethods[0])
                        }
                    } else {
                        vmModeSheet.postValue((Event(null to paymentMethods)))
                        vmModeSheetShow.postValue(Event(true))
                    }
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * Checks out the fridge cart with the chosen mode, sending mode.id as paymentMethodEnc and the
     * saved card id as tokenId. The response is routed in order: a server message first, then
     * XPAY, then CLOUD_PAYMENTS. Any other service counts as already paid once the detail, total
     * and method are all present.
     */
    private suspend fun proceedToCheckout(vmMode: VmMode) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.fridgeCheckout(
                shoppingCartId = currentShoppingCartId,
                amount = (lastResponse.shoppingCartTotalAmount ?: BigDecimal(0)).toString(),
                onlineTransactionNumber = vm.sessionToken?.toString().orEmpty(),
                tokenId = vmMode.tokenId,
                paymentMethodEnc = vmMode.id,
                fridgeSessionToken = vm.sessionToken?.toString().orEmpty()
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as FridgeCheckoutResponse).let { response ->
                if (response.message != null) {
                    alertDialog.postValue(
                        Event(
                            Alert.SimpleWithMessage(
                                R.string.generic_something_went_wrong_error,
                                response.message
                            )
                        )
                    )
                } else if (response.fridgeOnlinePaymentService == "XPAY") {
                    // The mode travels inside XpayContabModel, and fridgeCheckoutFinalize needs a
                    // VmMode to supply paymentMethodEnc.
                    xpayContab.postValue(Event(XpayContabModel(
                        shoppingCartTotalAmount = response.shoppingCartTotalAmount,
                        XPayParameters = response.XPayParameters,
                        vmMode = vmMode
                    )))
                } else if (response.fridgeOnlinePaymentService == "CLOUD_PAYMENTS") {
                    // A CLOUD_PAYMENTS response missing the detail, total or method posts nothing,
                    // not even an alert.
                    if (
                        response.shoppingCartDetail != null &&
                        response.shoppingCartTotalAmount != null &&
                        response.fridgePaymentMethod != null
                    ) {
                        val transaction = ReceiptModel(
                            title = vm.title,
                            vmName = vm.nameToShow,
                            bleAddress = vm.bleAddress,
                            sessionToken = vm.sessionToken,
                            mode = vmMode,
                            successMessage = R.string.fridge_transaction_completed,
                            items = response.shoppingCartDetail.map {
                                // The line price is the unit price times the quantity. For
                                // example, 1.20 with quantity 3 gives 3.60 before
                                // toFormattedAmount, and the quantity column reads X3.
                                val itemPrice = it.fridgeProdPrice.multiply(BigDecimal(it.fridgeProdQuantity)).toFormattedAmount()
                                ReceiptItem.FridgeProduct(
                                    name = it.fridgeProdDes,
                                    priceText = itemPrice,
                                    quantity = "X${it.fridgeProdQuantity}",
                                    imageUrl = it.fridgeProdImgUrl
                                )
                            },
                            total = response.shoppingCartTotalAmount,
                            null,
                            false,
                            receiptRequestUrl = response.receiptRequestUrl,
                        isFridgeReceipt = true
                        )
                        // Both the tab model and the receipt navigation are posted, back to back,
                        // and they share the same items list.
                        cloudPaymentsContab.postValue(Event(
                            CloudPaymentsContabModel(
                                response.shoppingCartTotalAmount,
                                purchaseList = transaction.items,
                                receiptModel = transaction,
                                vmMode = vmMode
                            )
                        ))
                        receiptNavigation.postValue(Event(transaction))
                    }
                } else if (
                    response.shoppingCartDetail != null &&
                    response.shoppingCartTotalAmount != null &&
                    response.fridgePaymentMethod != null
                ) {
                    // Only a WALLET method that reports a credit updates the locally kept wallet
                    // credit. Card payments leave it alone.
                    response.fridgePaymentMethod.paymentMethodType.let {
                        if (response.fridgePaymentMethod.paymentMethodType == "WALLET" &&
                            response.fridgePaymentMethod.paymentMethodCredit != null) {
                            repository.updateLocalWalletCredit(
                                response.fridgePaymentMethod.paymentMethodCredit
                            )
                        }
                    }
                    val transaction = ReceiptModel(
                        title = vm.title,
                        vmName = vm.nameToShow,
                        bleAddress = vm.bleAddress,
                        sessionToken = vm.sessionToken,
                        mode = vmMode,
                        successMessage = R.string.fridge_transaction_completed,
                        items = response.shoppingCartDetail.map {
                            val itemPrice = it.fridgeProdPrice.multiply(BigDecimal(it.fridgeProdQuantity)).toFormattedAmount()
                            ReceiptItem.FridgeProduct(
                                name = it.fridgeProdDes,
                                priceText = itemPrice,
                                quantity = "X${it.fridgeProdQuantity}",
                                imageUrl = it.fridgeProdImgUrl
                            )
                        },
                        total = response.shoppingCartTotalAmount,
                        null,
                        false,
                        receiptRequestUrl = response.receiptRequestUrl,
                        isFridgeReceipt = true
                    )
                    receiptNavigation.postValue(Event(transaction))
                } else {
                    // Reached when neither XPAY nor CLOUD_PAYMENTS matched and the detail, the
                    // total or the method is missing.
                    showGenericErrorAlert()
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        } else {
            showGenericErrorAlert()
        }
    }

    /**
     * Same routing as proceedToCheckout, keyed on microMarketOnlinePaymentService. Its receipts
     * have no title, session token or BLE address, take the market name as vmName, and use the
     * micro market completion message.
     */
    private suspend fun proceedToMKCheckout(vmMode: VmMode) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.mkCheckout(
                microMarketShoppingCartTotalAmount = BigDecimal(lastMKResponse.microMarketShoppingCartTotalAmount.toString()),
                microMarketSessionToken = serviceData.microMarketSessionToken.orEmpty(),
                tokenId = vmMode.tokenId,
                paymentMethodEnc = vmMode.id,
                microMarketName = serviceData.microMarketName.orEmpty()
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as MKCheckoutResponse).let { response ->
                if (response.message != null) {
                    alertDialog.postValue(
                        Event(
                            Alert.SimpleWithMessage(
                                R.string.generic_something_went_wrong_error,
                                response.message
                            )
                        )
                    )
                } else if (response.microMarketOnlinePaymentService == "XPAY") {
                    // A null total stays null, and any other total is rebuilt from its string
                    // form.
                    xpayContab.postValue(Event(XpayContabModel(
                        shoppingCartTotalAmount = response.microMarketShoppingCartTotalAmount?.let { BigDecimal(it.toString()) },
                        XPayParameters = response.microMarketXPayParameters,
                        vmMode = vmMode
                    )))
                } else if (response.microMarketOnlinePaymentService == "CLOUD_PAYMENTS") {
                    if (
                        response.microMarketShoppingCartDetail != null &&
                        response.microMarketShoppingCartTotalAmount != null &&
                        response.microMarketPaymentMethod != null
                    ) {
                        val transaction = ReceiptModel(
                            title = null,
                            vmName = serviceData.microMarketName,
                            bleAddress = "",
                            sessionToken = null,
                            mode = vmMode,
                            successMessage = R.string.mk_purchases_completed_title,
                            items = response.microMarketShoppingCartDetail.map {
                                // Example: price 0.5 with quantity 4 gives 2.0 before formatting.
                                // A missing description becomes an empty name.
                                val itemPrice = BigDecimal(it.microMarketProdPrice.toString()).multiply(BigDecimal(it.microMarketProdQuantity)).toFormattedAmount()
                                ReceiptItem.FridgeProduct(
                                    name = it.microMarketProdDes ?: "",
                                    priceText = itemPrice,
                                    quantity = "X${it.microMarketProdQuantity}",
                                    imageUrl = it.microMarketProdImgUrl
                                )
                            },
                            total = BigDecimal(response.microMarketShoppingCartTotalAmount.toString()),
                            null,
                            false,
                            receiptRequestUrl = response.receiptRequestUrl,
                        isFridgeReceipt = true
                        )
                        cloudPaymentsContab.postValue(Event(
                            CloudPaymentsContabModel(
                                BigDecimal(response.microMarketShoppingCartTotalAmount.toString()),
                                purchaseList = transaction.items,
                                receiptModel = transaction,
                                vmMode = vmMode
                            )
                        ))
                        receiptNavigation.postValue(Event(transaction))
                    }
                } else if (
                    response.microMarketShoppingCartDetail != null &&
                    response.microMarketShoppingCartTotalAmount != null &&
                    response.microMarketPaymentMethod != null
                ) {
                    response.microMarketPaymentMethod.paymentMethodType.let {
                        if (response.microMarketPaymentMethod.paymentMethodType == "WALLET" &&
                            response.microMarketPaymentMethod.paymentMethodCredit != null) {
                            // Same wallet rule as the fridge flow. Only a WALLET method with a
                            // non-null credit touches the local wallet credit.
                            repository.updateLocalWalletCredit(
                                response.microMarketPaymentMethod.paymentMethodCredit
                            )
                        }
                    }
                    val transaction = ReceiptModel(
                        title = null,
                        vmName = serviceData.microMarketName,
                        bleAddress = "",
                        sessionToken = null,
                        mode = vmMode,
                        successMessage = R.string.mk_purchases_completed_title,
                        items = response.microMarketShoppingCartDetail.map {
                            val itemPrice = BigDecimal(it.microMarketProdPrice.toString()).multiply(BigDecimal(it.microMarketProdQuantity)).toFormattedAmount()
                            ReceiptItem.FridgeProduct(
                                name = it.microMarketProdDes ?: "",
                                priceText = itemPrice,
                                quantity = "X${it.microMarketProdQuantity}",
                                imageUrl = it.microMarketProdImgUrl
                            )
                        },
                        total = BigDecimal(response.microMarketShoppingCartTotalAmount.toString()),
                        null,
                        false,
                        receiptRequestUrl = response.receiptRequestUrl,
                        isFridgeReceipt = true
                    )
                    receiptNavigation.postValue(Event(transaction))
                } else {
                    showGenericErrorAlert()
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        } else {
            showGenericErrorAlert()
        }
    }

    /**
     * Not suspending, so it launches in viewModelScope. Only an Error is reported, and a Success
     * posts nothing beyond hiding the loader. codTrans is taken from the XPay front-office
     * response.
     */
    fun fridgeCheckoutFinalize(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse, vmMode: VmMode) {
        viewModelScope.launch {
            showLoading.postValue(Event(true))
            val result = wrapApiCall {
                repository.fridgeCheckoutFinalize(
                    shoppingCartId = currentShoppingCartId,
                    fridgeSessionToken = vm.sessionToken?.toString().orEmpty(),
                    paymentMethodEnc = vmMode.id,
                    codTrans = apiFrontOfficeQPResponse.codTrans
                )
            }
            showLoading.postValue(Event(false))
            if (result is ResultWrapper.Error) {
                showGenericErrorAlert()
            }
        }
    }

    /**
     * Same as fridgeCheckoutFinalize without a cart id. Only the market session token, the mode id
     * and codTrans are sent.
     */
    fun microMarketCheckoutFinalize(apiFrontOfficeQPResponse: ApiFrontOfficeQPResponse, vmMode: VmMode) {
        viewModelScope.launch {
            showLoading.postValue(Event(true))
            val result = wrapApiCall {
                repository.mkCheckoutFinalize(
                    microMarketSessionToken = serviceData.microMarketSessionToken.orEmpty(),
                    paymentMethodEnc = vmMode.id,
                    codTrans = apiFrontOfficeQPResponse.codTrans
                )
            }
            showLoading.postValue(Event(false))
            if (result is ResultWrapper.Error) {
                showGenericErrorAlert()
            }
        }
    }

    /**
     * Fridge add-card flow for a CreditCardMode without a saved card. A pre-auth call chooses the
     * provider by walletOnlineRechargeService. On most failure paths, the callback handed to the
     * error dialog waits one second and then shows the mode sheet again.
     */
    private suspend fun addCardClicked(activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showNoNetworkAlert()
            return
        }
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.connectionPreAuth(
                fridgeSessionToken = vm.sessionToken?.toString().orEmpty(),
                onlineTransactionNumber = vm.sessionToken?.toString().orEmpty()
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen {
                viewModelScope.launch {
                    delay(1.seconds)
                    vmModeSheetShow.postValue(Event(true))
                }
            }
        } else if (result is ResultWrapper.Success<*>) {
            (result.response as ConnectionPreAuthResponse).let { response ->
                if (!response.result.equals("ok", true)) {
                    if (!response.message.isNullOrEmpty()) {
                        // The sheet is hidden before the message alert, and the alert's button
                        // brings it back after the one-second delay.
                        vmModeSheetShow.postValue(Event(false))
                        alertDialog.postValue(Event(Alert.SimpleWithMessage(
                            R.string.notice_dialog_title,
                            response.message,
                            buttonClick = {
                                viewModelScope.launch {
                                    delay(1.seconds)
                                    vmModeSheetShow.postValue(Event(true))
                                }
                            }
                        )))
                    } else {
                        vmModeSheetShow.postValue(Event(false))
                        showGenericErrorFullScreen {
                            viewModelScope.launch {
                                delay(1.seconds)
                                vmModeSheetShow.postValue(Event(true))
                            }
                        }
                    }
                } else if (
                    response.walletOnlineRechargeService == "XPAY" &&
                    response.apiKey != null &&
                    response.secretKey != null &&
                    response.orderNumber != null &&
                    response.contractNumber != null
                ) {
                    // Reached only when the service is XPAY and all four credentials are non-null.
                    // An XPAY answer missing any of them falls through to the last else branch.
                    vmModeSheetShow.postValue(Event(false))
                    CreditCardManager.addXPayCreditCard(
                        apiKey = response.apiKey,
                        secretKey = response.secretKey,
                        orderNumber = response.orderNumber,
                        contractNumber = response.contractNumber,
                        selectedCard = response.enabledMop,
                        activity = activity,
                        addCardResultChannel = addCardResultChannel
                    )
                    // Suspends until CreditCardManager sends on the rendezvous channel. CardAdded
                    // carries codTrans, which is confirmed as the order number.
                    when (val addResult = addCardResultChannel.receive()) {
                        is CreditCardManager.CreditCardResult.CardAdded -> {
                            finalizeConnectionAddCard(addResult.codTrans)
                        }
                        is CreditCardManager.CreditCardResult.Error -> {
                            showGenericErrorAlert {
                                viewModelScope.launch {
                                    delay(1.seconds)
                                    vmModeSheetShow.postValue(Event(true))
                                }
                            }
                        }
                        else -> {showGenericErrorAlert()}
                    }
                } else if (response.walletOnlineRechargeService == "EASYTRANSAC") {
                    // Hands off to an external page. The URL, when present, goes to openChromeTab,
                    // and the cart screen is closed either way.
                    vmModeSheetShow.postValue(Event(false))
                    if (response.addCardPageUrl != null) {
                        openChromeTab.postValue(Event(response.addCardPageUrl))
                    }
                    closeNavigation.postValue(Event(Unit))
                } else if (response.walletOnlineRechargeService == "CLOUD_PAYMENTS") {
                    //Cloud payment add method
                    (activity).let {
                        // Unlike the other branches, this shows the dialog at once through
                        // AlertDialogManager with the activity, and leaves the mode sheet as it
                        // was.
                        AlertDialogManager.showNewAlertDialog(
                            activity = activity,
                            alert = Alert.SimpleWithMessage(
                                titleRes = R.string.cloud_payments_request_method_title,
                                message = it.getString(
                                    R.string.cloud_payments_request_method_message
                                ),
                                buttonRes = R.string.generic_close,
                                buttonClick = {
                                }
                            )
                        )
                    }
                } else {
                    // Any other service, or XPAY with missing credentials, hides the sheet and
                    // shows the fullscreen error, whose callback reopens it after a second.
                    vmModeSheetShow.postValue(Event(false))
                    showGenericErrorFullScreen {
                        viewModelScope.launch {
                            delay(1.seconds)
                            vmModeSheetShow.postValue(Event(true))
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirms the XPay card with the server using the fridge session token and the codTrans from
     * the channel.
     */
    private suspend fun finalizeConnectionAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.finalizeConnectionAddCard(
                fridgeSessionToken = vm.sessionToken?.toString().orEmpty(),
                orderNumber = orderNumber
            )
        }
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as BaseResponse).let { response ->
                if (!response.result.equals("ok", true)) {
                    if (response.message != null) {
                        alertDialog.postValue(
                            Event(
                                Alert.SimpleWithMessage(
                                    R.string.generic_something_went_wrong_error,
                                    response.message
                                )
                            )
                        )
                    } else {
                        showGenericErrorAlert()
                    }
                } else {
                    // On ok the cart screen closes instead of returning to the mode sheet.
                    closeNavigation.postValue(Event(Unit))
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorAlert()
        }
    }

    /**
     * Overload with no arguments that passes null as the callback to the base version.
     */
    fun showGenericErrorAlert() {
        super.showGenericErrorAlert(null)
    }

    fun disconnectBleDevice(disconnectionCause: String) {
        bleSessionManager.disconnectGattServer()
    }

    /**
     * Entry point from the mode sheet. A CreditCardMode with no stored creditCard starts card
     * adding, and any other mode hides the sheet and checks out. In the fridge path addCardClicked
     * decides when to hide the sheet, while the micro market path hides it first.
     */
    suspend fun onModeSelected(mode: VmMode, activity: Activity, isMicromarket: Boolean) {
        if (mode is CreditCardMode && mode.creditCard == null) {
            if (!isMicromarket) {
                addCardClicked(activity)
            } else {
                vmModeSheetShow.postValue(Event(false))
                addNewCardFromMicroMarket(activity)
            }
        } else {
            vmModeSheetShow.postValue(Event(false))
            if (!isMicromarket) {
                proceedToCheckout(mode)
            } else {
                proceedToMKCheckout(mode)
            }
        }
    }

    /**
     * Adds a card outside any cart session through addNewPaymentMethod, which is called directly
     * rather than through wrapApiCall. Only XPAY with all four credentials starts a card entry.
     * Every other case returns before the channel receive, since a receive with no sender would
     * stay suspended.
     */
    suspend fun addNewCardFromMicroMarket(activity: Activity) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            // This offline alert has only a close button and no retry, unlike the checkout alerts.
            alertDialog.postValue(
                Event(Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.generic_close
                ))
            )
            return
        }
        showLoading.postValue(Event(true))
        val result = repository.addNewPaymentMethod()
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as AddPaymentMethodOneClickResponse).let { response ->
                if (handleResponseError(response.result, response.message, R.string.generic_something_went_wrong_error)) return

                when {
                    response.onlinePaymentService == "XPAY"
                            && response.xPayApiKey != null
                            && response.xPaySecretKey != null
                            && response.xPayOrderNumber != null
                            && response.xPayContractNumber != null
                    -> CreditCardManager.addXPayCreditCard(
                        apiKey = response.xPayApiKey,
                        secretKey = response.xPaySecretKey,
                        orderNumber = response.xPayOrderNumber,
                        contractNumber = response.xPayContractNumber,
                        selectedCard = response.xPayEnabledMop,
                        activity = activity,
                        addCardResultChannel = addCardResultChannel
                    )
                    else -> {
                        showGenericErrorFullScreen()
                        return
                    }
                }

                // CardAdded goes on to finalizeAddCard, and an Error shows the fullscreen error.
                // Any other result ends silently.
                when (val addResult = addCardResultChannel.receive()) {
                    is CreditCardManager.CreditCardResult.CardAdded -> {
                        finalizeAddCard(addResult.codTrans)
                    }
                    is CreditCardManager.CreditCardResult.Error -> {
                        showGenericErrorFullScreen()
                    }
                    else -> {}
                }
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
        }
    }

    /**
     * Confirms the new card with its order number. An ok result shows an animated confirmation
     * whose close button has no callback, so the screen stays where it is.
     */
    private suspend fun finalizeAddCard(orderNumber: String) {
        showLoading.postValue(Event(true))
        val result = repository.finalizeAddPaymentMethod(orderNumber)
        showLoading.postValue(Event(false))

        if (result is ResultWrapper.Success<*>) {
            (result.response as PaymentMethodOneClickListResponse).let { response ->
                if (handleResponseError(response.result, response.message, R.string.generic_something_went_wrong_error)) return

                alertDialog.postValue(
                    Event(
                        Alert.Animated(
                            titleRes = R.string.add_payment_method_success_title,
                            messageRes = R.string.add_payment_method_success_message,
                            lottieAnimationRes = R.raw.confirm_dark,
                            primaryButtonRes = R.string.generic_close,
                            null,
                        )
                    )
                )
            }
        } else if (result is ResultWrapper.Error) {
            showGenericErrorFullScreen()
        }
    }

    /**
     * Returns false when the result is ok, ignoring case, so the caller continues. Otherwise it
     * shows a fullscreen alert with the server message, or the generic one when there is none, and
     * returns true so the caller stops. Example: "OK" gives false, while null or "ko" gives true
     * and an alert.
     */
    private fun handleResponseError(
        responseResult: String?,
        responseMessage: String?,
        title: Int,
        buttonClick: (() -> Unit)? = null
    ): Boolean =
        if (responseResult.equals("ok", true)) false else {
            if (responseMessage != null) {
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
            true
        }
}

// The checkout's payment method fields of a mode: its type (paymentMethodEnc) and the saved card's token (tokenId), as
// MicroMarketRepository.makeCheckout sends them.
private val VmMode.id: String
    get() = when (this) {
        is CreditCardMode -> type
        is WalletMode -> "WALLET"
        else -> ""
    }

/**
 * Null for WalletMode and any other non-card mode, and for a CreditCardMode without a stored
 * creditCard. Only a mode holding a saved card sends a token.
 */
private val VmMode.tokenId: String?
    get() = (this as? CreditCardMode)?.creditCard?.cardId
