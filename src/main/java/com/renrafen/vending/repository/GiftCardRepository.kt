/*
 * Sends the shopping requests of the vending backend: the catalog, retailer detail and payment
 * method lookups, a two-step checkout (product, then finalize) and a two-step addition of a
 * one-click payment method (add, then finalize). Each method builds its parameters from
 * RequestHelper and from the logged-in user and current wallet held by the DAOs. It then hands the
 * API call to the inherited safeApiCall, so callers get a ResultWrapper back. The API client is
 * read from HttpClientSelector when each call runs, not taken from the constructor, and must be
 * set before any method here is used. parsePaymentMethods turns the server's payment method
 * entries into VmMode objects through VmModeManager.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.WelfareCardMode
import com.renrafen.vending.model.dto.ShoppingCatalogResponse
import com.renrafen.vending.model.dto.ShoppingPaymentMethodResponse
import com.renrafen.vending.model.dto.ShoppingRetailerDetailResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.PaymentMethodResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.ShoppingCheckoutFinalizeRequest
import com.renrafen.vending.util.network.models.ShoppingCheckoutFinalizeResponse
import com.renrafen.vending.util.network.models.ShoppingCheckoutProductRequest
import com.renrafen.vending.util.network.models.ShoppingCheckoutProductResponse
import io.realm.Realm
import javax.inject.Inject

class GiftCardRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
) : BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    suspend fun getShoppingCatalog(): ResultWrapper<ShoppingCatalogResponse> {
        // The Realm instance is closed by use once the block ends, and the return sits inside the
        // block. The wallet is read and its brand copied to a plain String while the instance is
        // still open.
        Realm.getDefaultInstance().use {
            val wallet = UserWalletDAO.getCurrentWallet(it)
            // With no current wallet, or a wallet with no brand, an empty string is sent as
            // walletBrand.
            val brand = wallet?.walletBrand ?: ""

            return safeApiCall({
                // The !! throws a NullPointerException inside the lambda given to safeApiCall if
                // no client has been selected yet.
                HttpClientSelector.smartVendingApi!!.let { smartVendingApiNotNull ->
                    smartVendingApiNotNull.getShoppingCatalog(
                        baseParams = requestHelper.composeBaseQueryParam(),
                        userId = UserDAO.getLoggedUserId(),
                        walletBrand = brand
                    )
                }
            })
        }
    }


    /**
     * Follows the same steps as getShoppingCatalog and passes retailerId through unchanged.
     */
    suspend fun getShoppingRetailerDetail(retailerId: String): ResultWrapper<ShoppingRetailerDetailResponse> {
        Realm.getDefaultInstance().use {
            val wallet = UserWalletDAO.getCurrentWallet(it)
            val brand = wallet?.walletBrand ?: ""

            return safeApiCall({
                HttpClientSelector.smartVendingApi!!.let { smartVendingApiNotNull ->
                    smartVendingApiNotNull.getShoppingRetailerDetail(
                        baseParams = requestHelper.composeBaseQueryParam(),
                        userId = UserDAO.getLoggedUserId(),
                        walletBrand = brand,
                        retailerId = retailerId
                    )
                }
            })
        }
    }

    /**
     * Follows the same Realm, wallet brand and safeApiCall steps as getShoppingCatalog.
     */
    suspend fun getShoppingPaymentMethods(): ResultWrapper<ShoppingPaymentMethodResponse> {
        Realm.getDefaultInstance().use {
            val wallet = UserWalletDAO.getCurrentWallet(it)
            val brand = wallet?.walletBrand ?: ""

            return safeApiCall({
                HttpClientSelector.smartVendingApi!!.let { smartVendingApiNotNull ->
                    smartVendingApiNotNull.getShoppingPaymentMethods(
                        baseParams = requestHelper.composeBaseQueryParam(),
                        userId = UserDAO.getLoggedUserId(),
                        walletBrand = brand
                    )
                }
            })
        }
    }

    /**
     * Builds the first checkout request from the chosen payment mode. shoppingOrderId is forwarded
     * as given, including null.
     */
    suspend fun shoppingCheckoutProduct(
        mode: VmMode,
        productCode: String,
        quantity: Int,
        shoppingOrderId: String?
    ): ResultWrapper<ShoppingCheckoutProductResponse> {

        val isCC = mode is CreditCardMode

        // For example, a WalletMode gives "WALLET", a CreditCardMode gives its own type value, and
        // any other VmMode subtype gives an empty string.
        val methodId = when (mode) {
            is CreditCardMode -> mode.type
            is WalletMode -> "WALLET"
            is WelfareCardMode -> "WELFARE_CARD"
            else -> ""
        }

        // Arguments are positional, so their order must match the ShoppingCheckoutProductRequest
        // constructor. The card id is sent only for CreditCardMode and may still be null if that
        // mode has no creditCard. Here the wallet brand is read through UserWalletDAO without a
        // Realm block and falls back to "".
        val request = ShoppingCheckoutProductRequest(
            requestHelper.composeAppVersionParam(),
            requestHelper.composeAppKeyParam(),
            requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(),
            requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand() ?: "",
            productCode,
            quantity,
            methodId,
            if (isCC) (mode as CreditCardMode).creditCard?.cardId else null,
            shoppingOrderId
        )

        // The client is read from HttpClientSelector at call time, like in the lookup methods.
        return safeApiCall({ HttpClientSelector.smartVendingApi!!.shoppingCheckoutProduct(request) })
    }

    /**
     * Completes a checkout by sending paymentMethodOrderNumber along with the same app, device,
     * user and wallet fields used by shoppingCheckoutProduct.
     */
    suspend fun shoppingCheckoutFinalize(paymentMethodOrderNumber: String): ResultWrapper<ShoppingCheckoutFinalizeResponse> {

        val request = ShoppingCheckoutFinalizeRequest(
            requestHelper.composeAppVersionParam(),
            requestHelper.composeAppKeyParam(),
            requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(),
            requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand() ?: "",
            paymentMethodOrderNumber
        )

        return safeApiCall({ HttpClientSelector.smartVendingApi!!.shoppingCheckoutFinalize(request) })
    }

    /**
     * Starts adding a one-click payment method. finalizeAddPaymentMethod then completes it with an
     * order number.
     */
    suspend fun addNewPaymentMethod(): ResultWrapper<AddPaymentMethodOneClickResponse> {

        // Unlike the checkout requests, the wallet brand is passed without an empty-string
        // fallback, so null reaches the request when there is no current wallet.
        val request = AddPaymentMethodOneClickRequest(
            requestHelper.composeAppVersionParam(),
            requestHelper.composeAppKeyParam(),
            requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(),
            requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand()
        )

        return safeApiCall({ HttpClientSelector.smartVendingApi!!.addOneClickPaymentMethod(request) })
    }

    /**
     * Sends orderNumber with the standard fields. The response type is a list of one-click payment
     * methods rather than a single entry.
     */
    suspend fun finalizeAddPaymentMethod(orderNumber: String): ResultWrapper<PaymentMethodOneClickListResponse> {

        // The wallet brand is again passed as-is and may be null.
        val request = AddPaymentMethodFinalizeRequest(
            requestHelper.composeAppVersionParam(),
            requestHelper.composeAppKeyParam(),
            requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(),
            requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(),
            UserDAO.getUserId(),
            UserWalletDAO.getCurrentWalletBrand(),
            orderNumber
        )

        return safeApiCall({ HttpClientSelector.smartVendingApi!!.addPaymentMethodFinalize(request) })
    }

    /**
     * Maps each server entry through vmModeManager.getOnlinePaymentMethod and keeps the server's
     * order.
     */
    fun parsePaymentMethods(paymentMethods: List<PaymentMethodResponse>): List<VmMode> {

        // The list holds nullable entries because the manager's result is added without a check.
        val modes: MutableList<VmMode?> = mutableListOf()

        paymentMethods.forEach { vmMode ->
            vmModeManager.getOnlinePaymentMethod(vmMode, false).let { mode ->
                modes.add(mode)
            }
        }

        // Entries the manager mapped to null are dropped. For example, three inputs with one
        // unmapped entry give two modes, in their original order.
        return modes.filterNotNull()
    }
}
