/*
 * Builds and sends the network requests for buying from fridges and micro-markets, and turns some
 * responses into list models for the screens. Every network method gathers the client parameters
 * from requestHelper and the user id and wallet brand from UserDAO and UserWalletDAO, calls the
 * API held by HttpClientSelector, and returns the outcome through safeApiCall as a ResultWrapper.
 * Fridge calls name the machine by its cleaned BLE address and usually a cart id, micro-market
 * calls by a serial number. The cart-screen calls further down pass their fields as maps built by
 * body and query, while the parse methods make no call at all.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.ConnectionPreAuthRequest
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.FridgeCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.FridgeCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.FridgeCheckoutRequest
import com.renrafen.vending.util.network.models.FridgeCheckoutResponse
import com.renrafen.vending.util.network.models.FridgePaymentMethodsResponse
import com.renrafen.vending.util.network.models.FridgeProductDetailResponse
import com.renrafen.vending.util.network.models.FridgeProductListResponse
import com.renrafen.vending.util.network.models.FridgeProductResponse
import com.renrafen.vending.util.network.models.FridgeShoppingCartResponse
import com.renrafen.vending.util.network.models.MKCheckoutRequest
import com.renrafen.vending.util.network.models.MKCheckoutResponse
import com.renrafen.vending.util.network.models.MKPaymentMethodsResponse
import com.renrafen.vending.util.network.models.MicroMarketCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.MicroMarketCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.MicroMarketProductBarcodeScanResponse
import com.renrafen.vending.util.network.models.MicroMarketProductListResponse
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartDetail
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.UpdateMKShoppingCartRequest
import com.renrafen.vending.util.network.models.UpdateShoppingCartRequest

import java.math.BigDecimal

import javax.inject.Inject

/**
 * The three constructor arguments go straight to BaseConnectionRepository, and the members here
 * read requestHelper and vmModeManager from it. No state of its own is kept: each call reads the
 * user and wallet from the DAOs at the moment it runs, so a change of user or wallet shows up on
 * the next request.
 */
class MicroMarketRepository @Inject constructor( smartVendingApi: SmartVendingApi, requestHelper: RequestHelper, vmModeManager: VmModeManager): BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    /**
     * Payment methods for one fridge cart, sent as query parameters. walletBrand is passed exactly
     * as the DAO returns it, possibly null, unlike the request bodies below, which put an empty
     * string in its place. parsePaymentMethods turns the response into VmMode entries.
     */
    suspend fun getFridgePaymentMethods(
        vm: VendingMachine,
        cartId: Int
    ): ResultWrapper<FridgePaymentMethodsResponse> =
        safeApiCall {
            // The address goes through FormatUtil.cleanMacAddress first, as in every fridge call
            // in this class that takes a VendingMachine.
            HttpClientSelector.smartVendingApi!!.getFridgePaymentMethods(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
                shoppingCartId = cartId
            )
        }

    /**
     * Micro-market counterpart of getFridgePaymentMethods: there is no cart id, the market is
     * named only by the serial number in serviceData, and parseMKPaymentMethods reads the result.
     */
    suspend fun getMKPaymentMethods(
        serviceData: ServiceDataModel
    ): ResultWrapper<MKPaymentMethodsResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getMKPaymentMethods(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                microMarketSerialNumber = serviceData.microMarketSerialNumber
            )
        }

    /**
     * Starts paying for a fridge cart with the chosen mode. The cart id and the machine's session
     * token go in the body together with the payment fields derived from mode.
     */
    suspend fun makeCheckout(
        vm: VendingMachine,
        cartId: Int,
        mode: VmMode
    ): ResultWrapper<FridgeCheckoutResponse> {
        // Maps the mode to the payment type sent: a CreditCardMode sends its own type string, a
        // WalletMode the literal WALLET, and any other VmMode an empty string, so such a mode
        // still produces a request instead of failing here.
        val type = when (mode) {
            is CreditCardMode -> mode.type
            is WalletMode -> "WALLET"
            else -> ""
        }
        // Every client field is read afresh from requestHelper while the request is built, so
        // clientTimestamp is the build time. paymentMethodId is the card id only for a
        // CreditCardMode that has a card; a wallet payment, or a card mode whose creditCard is
        // null, sends null.
        val req = FridgeCheckoutRequest(
            applicationVersionNumber = requestHelper.composeAppVersionParam(),
            applicationKey = requestHelper.composeAppKeyParam(),
            applicationCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            phoneBrand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand() ?: "",
            bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
            cartId = cartId,
            paymentMethodType = type,
            paymentMethodId = (if (mode is CreditCardMode) mode.creditCard?.cardId else null),
            securityToken = vm.sessionToken
        )
        // The request is built before safeApiCall, so only the API call itself runs inside the
        // wrapper.
        return safeApiCall { checkoutCall(req) }
    }

    /**
     * Micro-market checkout: same mode mapping and client fields as makeCheckout, but keyed by the
     * market's serial number, with no cart id and no session token.
     */
    suspend fun makeMKCheckout(
        serviceData: ServiceDataModel,
        mode: VmMode
    ): ResultWrapper<MKCheckoutResponse> {
        // Kept identical to the mapping in makeCheckout, since both send paymentMethodType: card
        // type, WALLET, or empty.
        val type = when (mode) {
            is CreditCardMode -> mode.type
            is WalletMode -> "WALLET"
            else -> ""
        }
        val req = MKCheckoutRequest(
            applicationVersionNumber = requestHelper.composeAppVersionParam(),
            applicationKey = requestHelper.composeAppKeyParam(),
            applicationCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            phoneBrand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand() ?: "",
            microMarketSerialNumber = serviceData.microMarketSerialNumber,
            paymentMethodType = type,
            paymentMethodId = (if (mode is CreditCardMode) mode.creditCard?.cardId else null)
        )
        return safeApiCall { mkCheckoutCall(req) }
    }

    /**
     * Finalizes a fridge order named by orderNum alone; the number goes out in the field
     * microMarketOrderNumber, and no machine address or cart id is sent. The four-argument
     * fridgeCheckoutFinalize further down is a separate overload that Kotlin tells apart by its
     * parameters.
     */
    suspend fun fridgeCheckoutFinalize(
        orderNum: String
    ): ResultWrapper<FridgeCheckoutFinalizeResponse> {
        val req = FridgeCheckoutFinalizeRequest(
            applicationVersionNumber = requestHelper.composeAppVersionParam(),
            applicationKey = requestHelper.composeAppKeyParam(),
            applicationCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            phoneBrand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand() ?: "",
            microMarketOrderNumber = orderNum
        )
        return safeApiCall { fridgeCheckoutFinalizeCall(req) }
    }

    /**
     * Finalizes a micro-market order; unlike the fridge finalize, it sends the market's serial
     * number together with the order number.
     */
    suspend fun microMarketCheckoutFinalize(
        serviceData: ServiceDataModel,
        orderNum: String
    ): ResultWrapper<MicroMarketCheckoutFinalizeResponse> {
        val req = MicroMarketCheckoutFinalizeRequest(
            applicationVersionNumber = requestHelper.composeAppVersionParam(),
            applicationKey = requestHelper.composeAppKeyParam(),
            applicationCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            phoneBrand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand() ?: "",
            microMarketSerialNumber = serviceData.microMarketSerialNumber,
            microMarketOrderNumber = orderNum
        )
        return safeApiCall { microMarketCheckoutFinalizeCall(req) }
    }

    /**
     * Starts adding a credit card through the connection pre-authorisation request, with type
     * CREDIT_CARD and action ADD_CARD. vm may be null, in which case sessionToken is null and
     * bleAddress is whatever cleanMacAddress returns for a null address.
     */
    suspend fun addCreditCard(
        vm: VendingMachine?
    ): ResultWrapper<ConnectionPreAuthResponse> {
        // These request fields use the short names appVersion, appKey, appCrc and brand for the
        // same requestHelper values that the checkout bodies send as applicationVersionNumber and
        // so on. paymentMethodId is always null here.
        val req = ConnectionPreAuthRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            sessionToken = vm?.sessionToken,
            bleAddress = FormatUtil.cleanMacAddress(vm?.bleAddress),
            paymentMethodType = "CREDIT_CARD",
            action = "ADD_CARD",
            paymentMethodId = null
        )
        return safeApiCall { addCreditCardCall(req) }
    }

    /**
     * Reads the current fridge cart. No cart id is sent; the machine's cleaned address and the
     * user pick it out. The response type is the one updateProductOnCart also returns.
     */
    suspend fun getFridgeShoppingCart(
        vm: VendingMachine
    ): ResultWrapper<FridgeShoppingCartResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeShoppingCart(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
            )
        }

    /**
     * Micro-market cart by serial number. It takes the bare string rather than a ServiceDataModel
     * and shares its response type with updateMKProductOnCart.
     */
    suspend fun getMicroMarketShoppingCart(
        microMarketSerialNumber: String
    ): ResultWrapper<MicroMarketShoppingCartResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getMicroMarketShoppingCart(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                microMarketSerialNumber = microMarketSerialNumber,
            )
        }

    /**
     * Looks up a scanned barcode within a fridge cart: productCode is sent as fridgeProdBarCode
     * together with the cart id and the machine address.
     */
    suspend fun getProductByBarcode(
        vm: VendingMachine,
        cartId: Int,
        productCode: String
    ): ResultWrapper<FridgeProductDetailResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeProductByBarcode(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
                shoppingCartId = cartId,
                fridgeProdBarCode = productCode
            )
        }

    /**
     * Barcode lookup for a micro-market, keyed by serial number and barcode, with no cart id.
     */
    suspend fun getMKProductByBracode(
        microMarketSerialNumber: String,
        microMarketProdBarCode: String
    ): ResultWrapper<MicroMarketProductBarcodeScanResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getMKProductByBarcode(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                microMarketSerialNumber = microMarketSerialNumber,
                microMarketProdBarCode = microMarketProdBarCode,
            )
        }

    /**
     * Product list for a fridge cart; parseProductList turns FridgeProductResponse items into
     * one-unit FridgeProduct entries.
     */
    suspend fun getFridgeProductList(
        vm: VendingMachine,
        cartId: Int
    ): ResultWrapper<FridgeProductListResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getFridgeProductList(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
                shoppingCartId = cartId
            )
        }

    suspend fun getMicroMarketProductList(
        microMarketSerialNumber: String
    ): ResultWrapper<MicroMarketProductListResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.getMicroMarketProductList(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = UserDAO.getUserId(),
                walletBrand = UserWalletDAO.getCurrentWalletBrand(),
                microMarketSerialNumber = microMarketSerialNumber
            )
        }

    /**
     * Turns cart lines into FridgeProduct models. initialQuantity and quantity both start at the
     * server's quantity, and totalPrice is the unit price times that quantity: a price of 1.50 and
     * a quantity of 3 give 4.50, keeping scale 2 because the quantity's BigDecimal has scale 0. An
     * empty input gives an empty MutableList that the caller may change.
     */
    fun parseCartProductList(
        fridgeProductsList: List<FridgeProductResponse>
    ) = fridgeProductsList.map { p ->
        FridgeProduct(
            name = p.fridgeProdDes,
            initialQuantity = p.fridgeProdQuantity,
            quantity = p.fridgeProdQuantity,
            singleItemPrice = p.fridgeProdPrice,
            totalPrice = (p.fridgeProdPrice).multiply(p.fridgeProdQuantity.toBigDecimal()),
            productCode = p.fridgeProdCod,
            imageUrl = p.fridgeProdImgUrl
        )
    }.toMutableList()

    /**
     * Cart lines into micro-market models, with both quantity fields taken from the server. Unlike
     * parseCartProductList, no total is computed here.
     */
    fun parseMKCartProductList(
        fridgeProductsList: List<MicroMarketShoppingCartDetail>
    ) = fridgeProductsList.map { p ->
        MicroMarketShoppingCartDetailModel(
            microMarketProdCod = p.microMarketProdCod,
            microMarketProdDes = p.microMarketProdDes,
            microMarketProdImgUrl = p.microMarketProdImgUrl,
            microMarketProdPrice = p.microMarketProdPrice,
            initialQuantity = p.microMarketProdQuantity,
            microMarketProdQuantity = p.microMarketProdQuantity
        )
    }.toMutableList()

    /**
     * Same mapping as parseMKCartProductList, except that initialQuantity is fixed at 1 while
     * microMarketProdQuantity keeps the server's value. A line with quantity 5 becomes
     * initialQuantity 1 and microMarketProdQuantity 5.
     */
    fun parseMKProductList(
        mkDetail: List<MicroMarketShoppingCartDetail>
    ) = mkDetail.map { p ->
        MicroMarketShoppingCartDetailModel(
            microMarketProdCod = p.microMarketProdCod,
            microMarketProdDes = p.microMarketProdDes,
            microMarketProdImgUrl = p.microMarketProdImgUrl,
            microMarketProdPrice = p.microMarketProdPrice,
            initialQuantity = 1,
            microMarketProdQuantity = p.microMarketProdQuantity
        )
    }.toMutableList()

    /**
     * Catalogue items into FridgeProduct with quantity 1, while initialQuantity keeps the server
     * quantity. totalPrice equals the unit price, because multiplying by BigDecimal.ONE (scale 0)
     * leaves both value and scale unchanged, so 2.50 stays 2.50. Compare parseCartProductList,
     * which multiplies by the line's quantity.
     */
    fun parseProductList(
        fridgeProductsList: List<FridgeProductResponse>
    ) = fridgeProductsList.map { p ->
        FridgeProduct(
            name = p.fridgeProdDes,
            initialQuantity = p.fridgeProdQuantity,
            quantity = 1,
            singleItemPrice = p.fridgeProdPrice,
            totalPrice = (p.fridgeProdPrice).multiply(BigDecimal.ONE),
            productCode = p.fridgeProdCod,
            imageUrl = p.fridgeProdImgUrl,
        )
    }.toMutableList()

    /**
     * Sends fridgeProduct.quantity as it stands, together with the product code, the cart id and
     * the cleaned machine address. The caller therefore sets the quantity on the model before
     * calling.
     */
    suspend fun updateProductOnCart(
        vm: VendingMachine,
        cartId: Int,
        fridgeProduct: FridgeProduct
    ): ResultWrapper<FridgeShoppingCartResponse> {
        val req = UpdateShoppingCartRequest(
            applicationVersionNumber = requestHelper.composeAppVersionParam(),
            applicationKey = requestHelper.composeAppKeyParam(),
            applicationCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            phoneBrand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand() ?: "",
            fridgeProdCod = fridgeProduct.productCode,
            fridgeBleAddress = FormatUtil.cleanMacAddress(vm.bleAddress),
            fridgeProdQuantity = fridgeProduct.quantity,
            fridgeCartId = cartId,
        )
        return safeApiCall { updateProductOnCartCall(req) }
    }

    /**
     * Micro-market version: it sends the market's serial number, the product code and
     * microMarketProdQuantity, with no cart id.
     */
    suspend fun updateMKProductOnCart(
        serviceData: ServiceDataModel,
        fridgeProduct: MicroMarketShoppingCartDetailModel
    ): ResultWrapper<MicroMarketShoppingCartResponse> {
        val req = UpdateMKShoppingCartRequest(
            applicationVersionNumber = requestHelper.composeAppVersionParam(),
            applicationKey = requestHelper.composeAppKeyParam(),
            applicationCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            phoneBrand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand() ?: "",
            microMarketSerialNumber = serviceData.microMarketSerialNumber,
            microMarketProdCod = fridgeProduct.microMarketProdCod,
            microMarketProdQuantity = fridgeProduct.microMarketProdQuantity,
        )
        return safeApiCall { updateMKProductOnCartCall(req) }
    }

    /**
     * Builds the fridge's VmMode list in server order. A null paymentMethods gives an empty list,
     * and any entry that vmModeManager.getOnlinePaymentMethod maps to null is left out, so three
     * entries with one mapped to null give two modes.
     */
    fun parsePaymentMethods(
        response: FridgePaymentMethodsResponse
    ) = mutableListOf<VmMode>().apply {
        response.paymentMethods?.forEach { pm ->
            vmModeManager.getOnlinePaymentMethod(pm, false)?.let { add(it) }
        }
    }

    /**
     * Same filtering and ordering for the micro-market response's microMarketPaymentMethods.
     */
    fun parseMKPaymentMethods(
        response: MKPaymentMethodsResponse
    ) = mutableListOf<VmMode>().apply {
        response.microMarketPaymentMethods?.forEach { pm ->
            vmModeManager.getOnlinePaymentMethod(pm, false)?.let { add(it) }
        }
    }

    /**
     * The wallet VmMode from vmModeManager, requested with the same false argument that the two
     * parsers pass.
     */
    fun getWalletMode(): VmMode = vmModeManager.getWalletMode(false)

    /**
     * Starts adding a one-click payment method. The request carries only the client, user and
     * wallet fields, and walletBrand is passed without the empty-string fallback.
     */
    suspend fun addNewPaymentMethod(): ResultWrapper<AddPaymentMethodOneClickResponse> {
        val req = AddPaymentMethodOneClickRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand()
        )
        return safeApiCall { addNewPaymentMethodCall(req) }
    }

    /**
     * Finishes adding a payment method for the given orderNumber. The answer is the list type
     * PaymentMethodOneClickListResponse rather than a single method.
     */
    suspend fun finalizeAddPaymentMethod(
        orderNumber: String
    ): ResultWrapper<PaymentMethodOneClickListResponse> {
        val req = AddPaymentMethodFinalizeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            orderNumber = orderNumber
        )
        return safeApiCall { finalizeAddPaymentMethodCall(req) }
    }


    // The cart screen's calls (ui.micro_market.cart.CartViewModel), each answering a ResultWrapper as the others here:
    // a door's cart is named by its connection session, a micro-market service's by its session token; the amounts and
    // product prices sent are the cart's, which the server checks against its own.

    suspend fun initShoppingCart(onlineTransactionNumber: String, sessionToken: String) = safeApiCall {
        // Sent as a query: query drops the null values and turns the rest to strings.
        HttpClientSelector.smartVendingApi.initShoppingCart(query(
            "onlineTransactionNumber" to onlineTransactionNumber, "fridgeSessionToken" to sessionToken)) }

    /**
     * Adds or removes a product on a door cart. Every argument goes into the body under its own
     * name, and the nullable ones are sent as null rather than left out, since body keeps null
     * values.
     */
    suspend fun addRemoveProductShoppingCart(
        shoppingCartId: Int, onlineTransactionNumber: String, fridgeSessionToken: String, idging: String, quantity: Int,
        prodDiscountCategory: String?, prodDiscountValue: BigDecimal?, codSold: Int?, nome: String, prezzo: BigDecimal,
        sogliaQty: Int?, categoria: String?, descrizione: String?
    ) = safeApiCall { HttpClientSelector.smartVendingApi.addRemoveProductShoppingCart(body(
        "shoppingCartId" to shoppingCartId, "onlineTransactionNumber" to onlineTransactionNumber,
        "fridgeSessionToken" to fridgeSessionToken, "idging" to idging, "quantity" to quantity,
        "prodDiscountCategory" to prodDiscountCategory, "prodDiscountValue" to prodDiscountValue, "codSold" to codSold,
        "nome" to nome, "prezzo" to prezzo, "sogliaQty" to sogliaQty, "categoria" to categoria,
        "descrizione" to descrizione)) }

    /**
     * Overload of getFridgePaymentMethods, told apart by its five parameters. amount is already a
     * string and goes into the query unchanged.
     */
    suspend fun getFridgePaymentMethods(
        shoppingCartId: Int, amount: String, onlineTransactionNumber: String, paymentMethodType: String,
        fridgeSessionToken: String
    ) = safeApiCall { HttpClientSelector.smartVendingApi.getFridgeCartPaymentMethods(query(
        "shoppingCartId" to shoppingCartId, "amount" to amount, "onlineTransactionNumber" to onlineTransactionNumber,
        "paymentMethodType" to paymentMethodType, "fridgeSessionToken" to fridgeSessionToken)) }

    /**
     * Door cart checkout. tokenId may be null and is then sent as a null value in the body; the
     * other arguments are sent as given.
     */
    suspend fun fridgeCheckout(
        shoppingCartId: Int, amount: String, onlineTransactionNumber: String, tokenId: String?, paymentMethodEnc: String,
        fridgeSessionToken: String
    ) = safeApiCall { HttpClientSelector.smartVendingApi.fridgeCheckout(body(
        "shoppingCartId" to shoppingCartId, "amount" to amount, "onlineTransactionNumber" to onlineTransactionNumber,
        "tokenId" to tokenId, "paymentMethodEnc" to paymentMethodEnc, "fridgeSessionToken" to fridgeSessionToken)) }

    /**
     * Four-argument overload of fridgeCheckoutFinalize: the cart, the session token, the payment
     * method and codTrans identify the transaction, and no order number is sent.
     */
    suspend fun fridgeCheckoutFinalize(shoppingCartId: Int, fridgeSessionToken: String, paymentMethodEnc: String, codTrans: String) = safeApiCall {
        HttpClientSelector.smartVendingApi.fridgeCartCheckoutFinalize(body(
            "shoppingCartId" to shoppingCartId, "fridgeSessionToken" to fridgeSessionToken,
            "paymentMethodEnc" to paymentMethodEnc, "codTrans" to codTrans)) }

    /**
     * Starts a micro-market cart with all five values in the query. The Ints are sent as decimal
     * text, so serviceId 7 becomes "7".
     */
    suspend fun initMkShoppingCart(
        microMarketSessionToken: String, microMarketId: Int, mobileNumber: String, serviceId: Int, establishmentId: Int
    ) = safeApiCall { HttpClientSelector.smartVendingApi.initMkShoppingCart(query(
        "microMarketSessionToken" to microMarketSessionToken, "microMarketId" to microMarketId,
        "mobileNumber" to mobileNumber, "serviceId" to serviceId, "establishmentId" to establishmentId)) }

    /**
     * Adds or removes a micro-market product, sending every product field the screen holds. No
     * parameter is nullable, so all twenty keys appear in the body with values.
     */
    suspend fun addRemoveMkProductShoppingCart(
        microMarketSessionToken: String, mobileNumber: String, serviceId: Int, establishmentId: Int, shoppingCartId: Int,
        microMarketId: Int, microMarketProdQuantity: Int, microMarketProdDiscountCategory: String,
        microMarketProdDiscountValue: BigDecimal, microMarketProdThreshold: Int, microMarketProdCodSold: Int,
        microMarketProdDes: String, microMarketProdPrice: BigDecimal, microMarketProdCategory: String,
        microMarketProdDescription: String, servicePhoneNumber: String, microMarketProdCategoryId: Int,
        microMarketProdImgUrl: String, microMarketName: String, microMarketIdging: Int
    ) = safeApiCall { HttpClientSelector.smartVendingApi.addRemoveMkProductShoppingCart(body(
        "microMarketSessionToken" to microMarketSessionToken, "mobileNumber" to mobileNumber, "serviceId" to serviceId,
        "establishmentId" to establishmentId, "shoppingCartId" to shoppingCartId, "microMarketId" to microMarketId,
        "microMarketProdQuantity" to microMarketProdQuantity,
        "microMarketProdDiscountCategory" to microMarketProdDiscountCategory,
        "microMarketProdDiscountValue" to microMarketProdDiscountValue,
        "microMarketProdThreshold" to microMarketProdThreshold, "microMarketProdCodSold" to microMarketProdCodSold,
        "microMarketProdDes" to microMarketProdDes, "microMarketProdPrice" to microMarketProdPrice,
        "microMarketProdCategory" to microMarketProdCategory, "microMarketProdDescription" to microMarketProdDescription,
        "servicePhoneNumber" to servicePhoneNumber, "microMarketProdCategoryId" to microMarketProdCategoryId,
        "microMarketProdImgUrl" to microMarketProdImgUrl, "microMarketName" to microMarketName,
        "microMarketIdging" to microMarketIdging)) }

    /**
     * The total is sent under the key microMarketShoppingCartTotalAmount. query turns the
     * BigDecimal into text with toString, so 12.50 goes out as "12.50".
     */
    suspend fun getMkPaymentMethods(
        microMarketShoppingCartTtotalAmount: BigDecimal, establishmentId: Int, serviceId: Int, mobileNumber: String,
        microMarketSessionToken: String
    ) = safeApiCall { HttpClientSelector.smartVendingApi.getMkCartPaymentMethods(query(
        "microMarketShoppingCartTotalAmount" to microMarketShoppingCartTtotalAmount, "establishmentId" to establishmentId,
        "serviceId" to serviceId, "mobileNumber" to mobileNumber, "microMarketSessionToken" to microMarketSessionToken)) }

    /**
     * Micro-market checkout by session token. The total stays a BigDecimal in the body, and a null
     * tokenId is kept as null.
     */
    suspend fun mkCheckout(
        microMarketShoppingCartTotalAmount: BigDecimal, microMarketSessionToken: String, tokenId: String?,
        paymentMethodEnc: String, microMarketName: String
    ) = safeApiCall { HttpClientSelector.smartVendingApi.mkCheckout(body(
        "microMarketShoppingCartTotalAmount" to microMarketShoppingCartTotalAmount,
        "microMarketSessionToken" to microMarketSessionToken, "tokenId" to tokenId,
        "paymentMethodEnc" to paymentMethodEnc, "microMarketName" to microMarketName)) }

    /**
     * Finalizes by session token, payment method and codTrans; no amount or order number is sent.
     */
    suspend fun mkCheckoutFinalize(microMarketSessionToken: String, paymentMethodEnc: String, codTrans: String) = safeApiCall {
        HttpClientSelector.smartVendingApi.mkCheckoutFinalize(body(
            "microMarketSessionToken" to microMarketSessionToken, "paymentMethodEnc" to paymentMethodEnc,
            "codTrans" to codTrans)) }

    /** A card added to pay a door's session: the session's pre-authorisation adds it (ADD_CARD), as addCreditCard. */
    suspend fun connectionPreAuth(fridgeSessionToken: String, onlineTransactionNumber: String) = safeApiCall {
        // toLongOrNull turns numeric text such as "123456" into 123456 and any other text into
        // null, which is then sent as the token. Unlike addCreditCard, bleAddress is always null
        // here.
        HttpClientSelector.smartVendingApi.connectionPreAuth(ConnectionPreAuthRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            sessionToken = fridgeSessionToken.toLongOrNull(),
            bleAddress = null,
            paymentMethodType = "CREDIT_CARD",
            action = "ADD_CARD",
            paymentMethodId = null
        )) }

    /** Ends the card's addition with the order number the payment page gave (the connection's own finalize). */
    suspend fun finalizeConnectionAddCard(fridgeSessionToken: String, orderNumber: String) = connectionPreAuthFinalize(orderNumber)

    // The base parameters with the user and the wallet, and the call's own: as a body, and as a query (no nulls).
    private fun body(vararg params: Pair<String, Any?>): Map<String, Any?> =
        requestHelper.composeBaseQueryParam() +
            mapOf("userId" to UserDAO.getUserId(), "walletBrand" to UserWalletDAO.getCurrentWalletBrand()) + params

    /**
     * Query form of body. For example, the entries codSold=null, shoppingCartId=12 and
     * amount="4.50" become only shoppingCartId="12" and amount="4.50". Because body adds its maps
     * in order (base parameters, then user and wallet, then the call's own pairs), a later key
     * replaces an earlier one with the same name.
     */
    private fun query(vararg params: Pair<String, Any?>): Map<String, String> =
        body(*params).filterValues { it != null }.mapValues { it.value.toString() }

    // The request calls of the flows above, each on the API held by HttpClientSelector.
    private suspend fun checkoutCall(req: FridgeCheckoutRequest) = HttpClientSelector.smartVendingApi.checkoutShoppingCart(req)
    private suspend fun mkCheckoutCall(req: MKCheckoutRequest) = HttpClientSelector.smartVendingApi.checkoutMKShoppingCart(req)
    /**
     * The two fridgeCheckoutFinalize overloads reach different API methods: this one reaches
     * fridgeCheckoutFinalize, while the four-argument one reaches fridgeCartCheckoutFinalize.
     */
    private suspend fun fridgeCheckoutFinalizeCall(req: FridgeCheckoutFinalizeRequest) = HttpClientSelector.smartVendingApi.fridgeCheckoutFinalize(req)
    private suspend fun microMarketCheckoutFinalizeCall(req: MicroMarketCheckoutFinalizeRequest) = HttpClientSelector.smartVendingApi.checkoutMicroMarketFinalize(req)
    /**
     * addCreditCard and connectionPreAuth reach the same connectionPreAuth API method with the
     * same request type; they differ only in how sessionToken and bleAddress are filled.
     */
    private suspend fun addCreditCardCall(req: ConnectionPreAuthRequest) = HttpClientSelector.smartVendingApi.connectionPreAuth(req)
    private suspend fun updateProductOnCartCall(req: UpdateShoppingCartRequest) = HttpClientSelector.smartVendingApi.updateShoppingCart(req)
    private suspend fun updateMKProductOnCartCall(req: UpdateMKShoppingCartRequest) = HttpClientSelector.smartVendingApi.updateMKShoppingCart(req)
    private suspend fun addNewPaymentMethodCall(req: AddPaymentMethodOneClickRequest) = HttpClientSelector.smartVendingApi.addOneClickPaymentMethod(req)
    private suspend fun finalizeAddPaymentMethodCall(req: AddPaymentMethodFinalizeRequest) = HttpClientSelector.smartVendingApi.addPaymentMethodFinalize(req)
}
