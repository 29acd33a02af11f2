/*
 * Builds the OTP generate and verify requests and sends them through the base class's safeApiCall,
 * returning its ResultWrapper to the caller. Both requests start with the same seven app, device
 * and timestamp fields from the base class's requestHelper, in the same order, followed by the
 * stored user id and current wallet brand. The verify request then appends the caller's code and
 * action unchanged. The constructor's requestHelper and vmModeManager are only forwarded to the
 * base class.
 */
package com.renrafen.vending.ui.otp_foodstamps

import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.repository.BaseConnectionRepository
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.GenerateOtpRequest
import com.renrafen.vending.util.network.models.GenerateOtpResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.VerifyOtpRequest
import com.renrafen.vending.util.network.models.VerifyOtpResponse
import javax.inject.Inject

class OtpRepository @Inject constructor(
    private val smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
) : BaseConnectionRepository(smartVendingApi, requestHelper, vmModeManager) {

    suspend fun sendGenerateOtpRequest() : ResultWrapper<GenerateOtpResponse> {
        var request: GenerateOtpRequest? = null

        // The arguments are positional, so their order must match GenerateOtpRequest's
        // constructor; a null wallet brand is sent as an empty string.
        request =
            GenerateOtpRequest(
                requestHelper.composeAppVersionParam(),
                requestHelper.composeAppKeyParam(),
                requestHelper.composeAppCrcParam(),
                requestHelper.composeLanguageParam(),
                requestHelper.composeDeviceIdParam(),
                requestHelper.composeBrandParam(),
                requestHelper.composeClientTimestampParam(),
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand() ?: ""
            )
        
        // The request is built before the call, so the lambda passed to safeApiCall only performs
        // the API call.
        return safeApiCall { smartVendingApi.generateUserOtp(request) }
    }

    /**
     * The common fields are built exactly as in sendGenerateOtpRequest, so a change to one
     * request's shared fields usually belongs in both.
     */
    suspend fun sendVerifyOtpRequest(otpString: String, action: String) : ResultWrapper<VerifyOtpResponse> {
        var request: VerifyOtpRequest? = null

        request =
            VerifyOtpRequest(
                requestHelper.composeAppVersionParam(),
                requestHelper.composeAppKeyParam(),
                requestHelper.composeAppCrcParam(),
                requestHelper.composeLanguageParam(),
                requestHelper.composeDeviceIdParam(),
                requestHelper.composeBrandParam(),
                requestHelper.composeClientTimestampParam(),
                UserDAO.getUserId(),
                UserWalletDAO.getCurrentWalletBrand() ?: "",
                otpString,
                action
            )

        // The result reaches the caller as a ResultWrapper from safeApiCall rather than as a raw
        // response.
        return safeApiCall { smartVendingApi.verifyUserOtp(request) }
    }

}
