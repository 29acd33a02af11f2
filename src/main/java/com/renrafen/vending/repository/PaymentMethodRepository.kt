/*
 * Manages the user's one-click payment methods: listing them, starting and finalizing the addition
 * of one, deleting one and marking one as default. It also turns a list reply into view models.
 * Every network method reads the current user from UserDAO and the wallet brand from
 * UserWalletDAO, builds its parameters with requestHelper, and runs the call through
 * HttpClientSelector.smartVendingApi inside safeApiCall, returning the ResultWrapper. The list,
 * delete, set-default and finalize calls answer with a PaymentMethodOneClickListResponse, whose
 * content parsePaymentMethodList converts. The add call has its own response type.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.payment_methods.models.PaymentMethodModel
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.EditPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import javax.inject.Inject

/**
 * Keeps its own requestHelper because BaseRepository takes no constructor arguments. Every call
 * below reaches the API through HttpClientSelector.smartVendingApi.
 */
class PaymentMethodRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    private val requestHelper: RequestHelper
) : BaseRepository() {

    // GET PAYMENT METHODS
    suspend fun getPaymentMethods(): ResultWrapper<PaymentMethodOneClickListResponse> {
        // The arguments are positional: base query map, then user id, then wallet brand. Their
        // order must match the parameters of getPaymentMethodsOneClick.
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getPaymentMethodsOneClick(
                requestHelper.composeBaseQueryParam(),
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand()
            )
        }
    }

    // ADD NEW PAYMENT METHOD
    suspend fun addNewPaymentMethod(): ResultWrapper<AddPaymentMethodOneClickResponse> {
        // Values are captured when the request object is built, before safeApiCall runs. If the
        // user or wallet changes in between, the captured values are still sent.
        val addPaymentMethodOneClickRequest = AddPaymentMethodOneClickRequest(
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
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.addOneClickPaymentMethod(addPaymentMethodOneClickRequest)
        }
    }

    // DELETE PAYMENT METHOD
    suspend fun deletePaymentMethod(paymentMethodId: String): ResultWrapper<PaymentMethodOneClickListResponse> {
        // This body is identical to the one setDefaultPaymentMethod builds. Only the endpoint
        // called below decides whether paymentMethodId is removed or made default. The CRC goes
        // into crcValue here but into appCrc in the add requests.
        val editPaymentMethodOneClickRequest = EditPaymentMethodOneClickRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            crcValue = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            paymentMethodId = paymentMethodId
        )
        // The reply is typed as the payment-method list, so a delete yields a list response rather
        // than a plain status.
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.deleteOneClickPaymentMethod(editPaymentMethodOneClickRequest)
        }
    }

    // SET DEFAULT PAYMENT METHOD
    suspend fun setDefaultPaymentMethod(paymentMethodId: String): ResultWrapper<PaymentMethodOneClickListResponse> {
        val editPaymentMethodOneClickRequest = EditPaymentMethodOneClickRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            crcValue = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            paymentMethodId = paymentMethodId
        )
        // The same !! dereference as the other calls, evaluated inside the safeApiCall block.
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.setDefaultOneClickPaymentMethod(editPaymentMethodOneClickRequest)
        }
    }

    // FINALIZE ADD NEW PAYMENT METHOD
    suspend fun finalizeAddPaymentMethod(orderNumber: String): ResultWrapper<PaymentMethodOneClickListResponse> {
        // orderNumber is the only argument. Everything else is gathered as in addNewPaymentMethod,
        // the call that starts the flow this one completes.
        val finalizeAddPaymentMethodOneClickRequest = AddPaymentMethodFinalizeRequest(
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
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.addPaymentMethodFinalize(finalizeAddPaymentMethodOneClickRequest)
        }
    }

    // PARSE PAYMENT METHOD LIST
    fun parsePaymentMethodList(response: PaymentMethodOneClickListResponse): List<PaymentMethodModel> {
        // Maps each entry of mopOneClickList one-to-one and in order, with no filtering and no
        // network call, so an empty list yields an empty result. For example, two entries give two
        // models in the same order, each carrying its own default flag.
        val paymentMethodListToView: MutableList<PaymentMethodModel> = ArrayList()
        for (element in response.mopOneClickList) {
            // The arguments are positional, so they must follow PaymentMethodModel's constructor
            // order: id, name, identifier, icon URL, default flag.
            paymentMethodListToView.add(
                PaymentMethodModel(
                    element.paymentMethodId,
                    element.paymentMethodName,
                    element.paymentMethodIdentifier,
                    element.paymentMethodIconUrl,
                    element.paymentMethodIsDefault
                )
            )
        }
        // The mutable list is returned under the read-only List type.
        return paymentMethodListToView
    }
}
