/*
 * Builds and sends notification, purchase-list and one-click payment-method requests, returning
 * each reply wrapped in a ResultWrapper. Each suspend method first gathers app, device, language,
 * brand and timestamp values from requestHelper, either into a request body or as a base
 * query-parameter map. It then issues the call through HttpClientSelector.smartVendingApi inside
 * safeApiCall. Body-based calls read the user id from UserDAO, while the detail and purchase-list
 * queries take it from the caller. finalizeAddPaymentMethod follows addNewPaymentMethod and needs
 * an orderNumber from the caller.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.dto.UpdateNotificationsResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickRequest
import com.renrafen.vending.util.network.models.AddPaymentMethodOneClickResponse
import com.renrafen.vending.util.network.models.FridgePurchaseListResponse
import com.renrafen.vending.util.network.models.NotificationDetailResponse
import com.renrafen.vending.util.network.models.PaymentMethodOneClickListResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.UpdateStatusRequest
import javax.inject.Inject

/**
 * requestHelper is not redeclared here, so the methods use the member inherited from
 * BaseConnectionRepository, which receives all three injected dependencies.
 */
class NotificationDetailRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
) : BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    // Update Notification State
    suspend fun updateNotificationState(status: String, notificationId: IntArray): ResultWrapper<UpdateNotificationsResponse> {
        // Every value is composed once, before the network call, so clientTimestamp records when
        // the request was built. The CRC goes into a field named crcValue, not appCrc as in the
        // payment-method requests. The whole array goes into notificationIdList, so several
        // notifications get the same status in one request.
        val updateNotificationsRequest = UpdateStatusRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            crcValue = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            status = status,
            notificationIdList = notificationId
        )
        // The !! on smartVendingApi is evaluated inside the safeApiCall block, so an unset client
        // raises NullPointerException there.
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.updateNotificationStatus(updateNotificationsRequest)
        }
    }

    /**
     * Unlike updateNotificationState, the user id comes from the caller, and the common values
     * travel as the map from composeBaseQueryParam.
     */
    suspend fun getNotificationDetail(userId: String, notificationId: String): ResultWrapper<NotificationDetailResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getNotificationDetail(
                baseParams = this.requestHelper.composeBaseQueryParam(),
                userId = userId,
                notificationId = notificationId
            )
        }
    }

    /**
     * walletBrand, bleAddress and the Long sessionToken are passed straight through as query
     * arguments, with no checks here.
     */
    suspend fun getPurchaseList(userId: String, walletBrand: String, bleAddress: String, sessionToken: Long, paymentMethodType: String): ResultWrapper<FridgePurchaseListResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getPurchasesList(
                baseParams = this.requestHelper.composeBaseQueryParam(),
                userId = userId,
                walletBrand = walletBrand,
                bleAddress = bleAddress,
                sessionToken = sessionToken,
                paymentMethodType = paymentMethodType
            )
        }
    }

    // ADD NEW PAYMENT METHOD
    suspend fun addNewPaymentMethod(): ResultWrapper<AddPaymentMethodOneClickResponse> {
        // User id and wallet brand are read from UserDAO and UserWalletDAO when this body is
        // built, so whichever user and wallet are current at that moment are sent.
        val addPaymentMethodOneClickRequest = AddPaymentMethodOneClickRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = this.requestHelper.composeAppKeyParam(),
            appCrc = this.requestHelper.composeAppCrcParam(),
            language = this.requestHelper.composeLanguageParam(),
            brand = this.requestHelper.composeBrandParam(),
            deviceId = this.requestHelper.composeDeviceIdParam(),
            clientTimestamp = this.requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand()
        )
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.addOneClickPaymentMethod(addPaymentMethodOneClickRequest)
        }
    }

    // FINALIZE ADD NEW PAYMENT METHOD
    suspend fun finalizeAddPaymentMethod(orderNumber: String): ResultWrapper<PaymentMethodOneClickListResponse> {
        // Adds orderNumber to the fields of the add request, and the reply is typed as the
        // payment-method list, not as the add response.
        val finalizeAddPaymentMethodOneClickRequest = AddPaymentMethodFinalizeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = this.requestHelper.composeAppKeyParam(),
            appCrc = this.requestHelper.composeAppCrcParam(),
            language = this.requestHelper.composeLanguageParam(),
            deviceId = this.requestHelper.composeDeviceIdParam(),
            brand = this.requestHelper.composeBrandParam(),
            clientTimestamp = this.requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            walletBrand = UserWalletDAO.getCurrentWalletBrand(),
            orderNumber = orderNumber
        )
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.addPaymentMethodFinalize(finalizeAddPaymentMethodOneClickRequest)
        }
    }
}
