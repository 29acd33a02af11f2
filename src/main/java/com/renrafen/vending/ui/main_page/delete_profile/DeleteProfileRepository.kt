/*
 * Builds the account-deletion requests and sends them through the shared API client. Each call is
 * wrapped with safeApiCall from the base repository. Both methods fill the same request fields
 * from RequestHelper and the stored user id. They differ only in the status string, the endpoint
 * and the result type, and keep no state between calls.
 */
package com.renrafen.vending.ui.main_page.delete_profile

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.dto.DeleteAccountResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.BaseConnectionRepository
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.DeleteProfileRequest
import com.renrafen.vending.util.network.models.ResultWrapper
import javax.inject.Inject
import retrofit2.Response

class DeleteProfileRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManger: VmModeManager
) : BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManger) {

    /**
     * Asks the server to confirm deletion of the current account. The wrapped result carries the
     * parsed DeleteAccountResponse body rather than the raw HTTP response.
     */
    suspend fun deleteProfile(accessToken: String?): ResultWrapper<DeleteAccountResponse> {
        // The request combines client metadata composed on each call with the user id read from
        // UserDAO. Each call therefore gets a fresh client timestamp.
        val deleteRequest = DeleteProfileRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            accountId = UserDAO.getUserId(),
            status = "CONFIRMED"
        )

        // The call goes through HttpClientSelector's API instance, not the one passed to the base
        // class, and asserts that it is non-null. A null token is passed on as an empty string.
        return safeApiCall(
            apiCall = { HttpClientSelector.smartVendingApi!!.deleteProfile(accessToken.orEmpty(), deleteRequest) }
        )
    }

    /**
     * Cancels a pending deletion. Unlike deleteProfile, it returns the raw Response, so the caller
     * has to check the status code itself.
     */
    suspend fun revokeDeletion(accessToken: String?): ResultWrapper<Response<Unit>> {
        // Uses the same fields as the deletion request; only the status value differs, marking
        // this request as a cancellation.
        val revokeRequest = DeleteProfileRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            accountId = UserDAO.getUserId(),
            status = "CANCELED"
        )

        // Uses the same client selection and token handling as deleteProfile, but calls the
        // revokeDeletion endpoint.
        return safeApiCall(
            apiCall = { HttpClientSelector.smartVendingApi!!.revokeDeletion(accessToken.orEmpty(), revokeRequest) }
        )
    }

}
