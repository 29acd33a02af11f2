/*
 * Fetches the user's profile and submits PIN changes to the vending backend, taking the user id
 * from UserDAO and the common request fields from RequestHelper. Each call runs inside safeApiCall
 * from BaseRepository, which returns a ResultWrapper, and goes through the API held by
 * HttpClientSelector.
 */
package com.renrafen.vending.ui.update_user_pin_code

import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.repository.BaseRepository
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.ChangePinCodeRequest
import com.renrafen.vending.util.network.models.ChangePinCodeResponse
import com.renrafen.vending.util.network.models.ProfileDataResponse
import com.renrafen.vending.util.network.models.ResultWrapper

import javax.inject.Inject

class UpdatePinRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    private val requestHelper: RequestHelper
) : BaseRepository() {

    suspend fun getProfileInfo(): ResultWrapper<ProfileDataResponse> = safeApiCall {
        HttpClientSelector.smartVendingApi!!.getProfileData(requestHelper.composeBaseQueryParam(),
            getUserIdOrLastLoggedUserId())
    }

    /**
     * Prefers the current user id; when that is an empty string, it falls back to the last logged
     * user's id, and to an empty string if there is no such user. For example, if getUserId()
     * returns an empty string and a saved clone has a userId set, that userId is sent.
     */
    private fun getUserIdOrLastLoggedUserId() : String{
        return if (UserDAO.getUserId()==""){
            if (UserDAO.getLastLoggedUserClone()!=null){
                UserDAO.getLastLoggedUserClone()!!.userId
            }else{
                ""
            }
        }else{
            UserDAO.getUserId()
        }
    }

    suspend fun changePinCode(oldPinCode: String, newPinCode: String): ResultWrapper<ChangePinCodeResponse> = safeApiCall {
        // Uses getUserId() directly, without the last-logged-user fallback that getProfileInfo
        // applies.
        val request = ChangePinCodeRequest(
                requestHelper.composeAppVersionParam(),
                requestHelper.composeAppKeyParam(),
                requestHelper.composeAppCrcParam(),
                requestHelper.composeLanguageParam(),
                requestHelper.composeDeviceIdParam(),
                requestHelper.composeBrandParam(),
                requestHelper.composeClientTimestampParam(),
                UserDAO.getUserId(),
                oldPinCode,
                newPinCode
        )

        HttpClientSelector.smartVendingApi!!.changePincode(request)
    }
}
