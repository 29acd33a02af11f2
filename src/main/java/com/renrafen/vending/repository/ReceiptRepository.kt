/*
 * Sends purchase "pay remaining" requests, fridge ticket requests and one-click payment-method
 * requests to the smart vending backend, and returns each result wrapped by safeApiCall. Each
 * method builds its request body the same way. RequestHelper supplies the app, language, device,
 * brand and client-timestamp fields, UserDAO supplies the user id and UserWalletDAO supplies the
 * current wallet brand. BLE-bound requests also carry the MAC address cleaned by FormatUtil and
 * the caller's session token. Every call goes through the shared
 * HttpClientSelector.smartVendingApi, so that client must be set before any method runs. The two
 * finalize methods take an order number from the caller.
 */
package com.renrafen.vending.repository

import android.os.Build

import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.PurchasePayRemainingFinalizeRequest
import com.renrafen.vending.util.network.models.PurchasePayRemainingFinalizeResponse
import com.renrafen.vending.util.network.models.PurchasePayRemainingRequest
import com.renrafen.vending.util.network.models.PurchasePayRemainingResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.TicketClusteredRequest
import com.renrafen.vending.util.network.models.TicketClusteredResponse

import javax.inject.Inject

import retrofit2.Response

/**
 * Extends BaseRepository to get safeApiCall, which turns each Retrofit call into a ResultWrapper,
 * and keeps requestHelper as the source of the common fields repeated in every request body.
 */
class ReceiptRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    private val requestHelper: RequestHelper
) : BaseRepository() {

    /**
     * BLE PAY_REMAINING
     */
    suspend fun purchasePayRemaining(
        bleAddress: String,
        sessionToken: Long,
        mode: VmMode
    ): ResultWrapper<PurchasePayRemainingResponse>{

        // Maps the vending-machine mode to the walletType field. A WalletMode sends "WALLET", a
        // CreditCardMode sends its own type value unchanged, and any other VmMode subtype sends an
        // empty string.
        val walletType = when (mode) {
            is WalletMode -> { "WALLET" }
            is CreditCardMode -> { mode.type }
            else -> "" // should never happen
        }

        // The wallet brand falls back to an empty string when UserWalletDAO has none, so this
        // field is never null here. The BLE address is passed through FormatUtil.cleanMacAddress
        // before it is sent.
        val payRemainingRequest = PurchasePayRemainingRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTs = requestHelper.composeClientTimestampParam(),

            userId = UserDAO.getUserId(),
            userWalletId = UserWalletDAO.getCurrentWalletBrand() ?: "",
            bleMacAddress = FormatUtil.cleanMacAddress(bleAddress),
            walletType = walletType,
            sessionToken = sessionToken


        )

        // The !! throws a NullPointerException inside the safeApiCall block if
        // HttpClientSelector.smartVendingApi has not been set. The injected smartVendingApi is not
        // the client used here.
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.purchasePayRemaining(
                requestBody = payRemainingRequest
            )
        }

    }

    /**
     * one click PAY_REMAINING
     */
    suspend fun purchasePayRemainingWithCreditCard(
        bleAddress: String,
        sessionToken: Long
    ): ResultWrapper<PurchasePayRemainingResponse>{

        // This builds the same request as purchasePayRemaining, but walletType is fixed to
        // "CREDIT_CARD" whatever mode the machine is in. It goes to the same purchasePayRemaining
        // endpoint.
        val payRemainingRequest = PurchasePayRemainingRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTs = requestHelper.composeClientTimestampParam(),

            userId = UserDAO.getUserId(),
            userWalletId = UserWalletDAO.getCurrentWalletBrand() ?: "",
            bleMacAddress = FormatUtil.cleanMacAddress(bleAddress),
            walletType = "CREDIT_CARD",
            sessionToken = sessionToken
        )

        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.purchasePayRemaining(payRemainingRequest)
        }

    }


    /**
     * PAY_REMAINING_FINALIZE
     */
    suspend fun purchasePayRemainingFinalize(
        orderNum: String
    ): ResultWrapper<PurchasePayRemainingFinalizeResponse>{

        // The finalize body has no BLE address or session token. The server is told which purchase
        // to close only through orderNum, plus the user id and the wallet brand, which again falls
        // back to "".
        val payRemainingFinalizeRequest = PurchasePayRemainingFinalizeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTs = requestHelper.composeClientTimestampParam(),

            userId = UserDAO.getUserId(),
            userWalletId = UserWalletDAO.getCurrentWalletBrand() ?: "",
            orderNumber = orderNum
        )

        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.purchasePayRemainingFinalize(
                requestBody = payRemainingFinalizeRequest
            )
        }

    }

    /**
     * Unlike the payment requests, the wallet brand is passed without a fallback, so it may be
     * null. The phone's brand, model and Android release come from android.os.Build, and hasNfc is
     * sent as the string "true" or "false". The result type keeps the raw Retrofit Response inside
     * the ResultWrapper, so callers can inspect status and headers themselves.
     */
    suspend fun openFridgeTicket(hasNfc: Boolean, bleAddress: String, sessionToken: Long) : ResultWrapper<Response<TicketClusteredResponse>> {
        val ticketRequest = TicketClusteredRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            clientTs = requestHelper.composeClientTimestampParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            userId = UserDAO.getUserId(),
            userWalletId = UserWalletDAO.getCurrentWalletBrand(),
            ticketType = "FRIDGE",
            phoneBrand = Build.BRAND,
            phoneModel = Build.MODEL,
            hasNfc = hasNfc.toString(),
            androidVersion = Build.VERSION.RELEASE,
            bleMacAddress = FormatUtil.cleanMacAddress(bleAddress),
            sessionToken = sessionToken
        )

        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.openTicket(ticketRequest)
        }
    }

    /**
     * ADD_PAYMENT_METHOD_ONE_CLICK
     */
    suspend fun addNewPaymentMethod(): ResultWrapper<AddPaymentMethodOneClickResponse> {
        // Takes no arguments because everything comes from RequestHelper and the DAOs. The
        // timestamp field is named clientTimestamp here rather than clientTs, and the wallet brand
        // is passed as returned, possibly null.
        val addPaymentMethodRequest = AddPaymentMethodOneClickRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
        )

        return safeApiCall {

            HttpClientSelector.smartVendingApi!!.addOneClickPaymentMethod(addPaymentMethodRequest)

        }
    }

    /**
     * ADD_PAYMENT_METHOD_FINALIZE
     */
    suspend fun finalizeAddPaymentMethod(orderNumber: String): ResultWrapper<PaymentMethodOneClickListResponse> {
        // Finalizing carries the caller's orderNumber with the same common fields. The response is
        // a PaymentMethodOneClickListResponse rather than a single method.
        val addPaymentMethodFinalizeRequest = AddPaymentMethodFinalizeRequest(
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

            HttpClientSelector.smartVendingApi!!.addPaymentMethodFinalize(
                requestBody = addPaymentMethodFinalizeRequest
            )

        }
    }


}
