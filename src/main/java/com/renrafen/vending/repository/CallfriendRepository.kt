/*
 * Calls the server for the call-a-friend page, code redemption, the user's wallet and skipping a
 * registration step, and copies a wallet response into a UserWallet. Each network method takes its
 * base fields from RequestHelper and the user id from UserDAO, then runs the call through
 * safeApiCall from BaseRepository. Every call reads its client from
 * HttpClientSelector.smartVendingApi. A 401 therefore leads to one token refresh and one retry,
 * and every outcome comes back as a ResultWrapper.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.CallfriendRedeemCodeRequest
import com.renrafen.vending.util.network.models.CallfriendRedeemCodeResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.SkipRegistrationStepNewRequest
import com.renrafen.vending.util.network.models.SkipRegistrationStepNewResponse
import io.realm.Realm
import javax.inject.Inject
import kotlin.io.use

class CallfriendRepository @Inject constructor(smartVendingApi: SmartVendingApi, private val requestHelper: RequestHelper) : BaseRepository() {

    /**
     * The Realm instance is opened only to read the current wallet and is closed by use when the
     * block ends. That happens after the API call has finished, because safeApiCall suspends
     * inside the block. The return type is inferred as a ResultWrapper of whatever
     * getCallfriendPage returns.
     */
    suspend fun getCallfriendPageInfo() = Realm.getDefaultInstance().use { realm ->
        val currentWallet = UserWalletDAO.getCurrentWallet(realm)
        // With no current wallet, or a wallet without a brand, an empty string is sent as
        // walletBrand rather than null.
        val brandWallet = currentWallet?.walletBrand ?: ""

        safeApiCall {
            // If HttpClientSelector has no client, the !! throws a NullPointerException. It is
            // neither an HttpException nor an SSL failure, so safeApiCall returns
            // ResultWrapper.Error instead of crashing. This call sends UserDAO.getLoggedUserId,
            // while the other methods send UserDAO.getUserId.
            HttpClientSelector.smartVendingApi!!.getCallfriendPage(requestHelper.composeBaseQueryParam(), UserDAO.getLoggedUserId(), walletBrand = brandWallet)
        }
    }

    suspend fun callfriendRedeemCode(code: String?): ResultWrapper<CallfriendRedeemCodeResponse> {
        // The request is built once, outside the lambda. When a 401 triggers the retry in
        // safeApiCall, the second attempt sends the same body, including the same client
        // timestamp. A null code is passed through unchanged.
        val callfriendRedeemCodeRequest = CallfriendRedeemCodeRequest(appVersionName = requestHelper.composeAppVersionParam(), appVersionCode = requestHelper.composeAppKeyParam(), appCrc = requestHelper.composeAppCrcParam(), language = requestHelper.composeLanguageParam(), deviceId = requestHelper.composeDeviceIdParam(), brand = requestHelper.composeBrandParam(), clientTimeStampMillis = requestHelper.composeClientTimestampParam(), userId = UserDAO.getUserId(), callfriendCode = code)
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.callfriendRedeemCode(callfriendRedeemCodeRequest)
        }
    }

    /**
     * Unlike the other calls, the wallet is looked up by brand and BLE name, or a BLE name prefix
     * when given. bleNamePrefix defaults to null, so callers can omit it.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, bleNamePrefix: String? = null): ResultWrapper<UserWalletResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi.getWallet(requestHelper.composeBaseQueryParam(), UserDAO.getUserId(), walletBrand, bleName, bleNamePrefix)
        }
    }

    /**
     * Builds a new UserWallet field by field, with no network call and no Realm access. Most
     * fields are copied as they are, nulls included. The flags for one-click recharge, micro
     * market, shopping, ticket history and real-time ticket refund are the only ones set to false
     * when the response leaves them null.
     */
    fun parseWallet(response: UserWalletResponse): UserWallet {
        return UserWallet().apply {
            walletBrand = response.walletBrand
            walletLocalNamePrefix = response.walletLocalNamePrefix
            walletCredit = response.walletCredit
            walletFreeVend = response.walletFreeVend
            walletFreeVendCold = response.walletFreeVendCold
            walletFreeVendSnack = response.walletFreeVendSnack
            walletFreeVendMixed = response.walletFreeVendMixed
            walletFreeVendNonFood = response.walletFreeVendNonFood
            walletFreeRecycle = response.walletFreeRecycle
            walletName = response.walletName
            walletCountryCode = response.walletCountryCode
            walletCurrencyCode = response.walletCurrencyCode
            walletDecimalPlaces = response.walletDecimalPlaces
            walletOnlineRechargeStep = response.walletOnlineRechargeStep
            walletDefaultOnlineRechargeStep = response.walletDefaultOnlineRechargeStep
            walletOnlineRechargeMaxStepNum = response.walletOnlineRechargeMaxStepNum
            walletMicroCreditStep = response.walletMicroCreditStep
            walletOnlineRechargeService = response.walletOnlineRechargeService
            walletRechargeServiceWorksWithNotification = response.walletRechargeServiceWorksWithNotification
            walletOnlineRechargeServiceSupportOneClick = response.walletOnlineRechargeServiceSupportOneClick ?: false
            walletHasLoyaltySession = response.walletHasLoyaltySession
            walletHasTake5Service = response.walletHasTake5Service
            walletHasGenerateOtp = response.walletHasGenerateOtp
            walletHasVerifyOtp = response.walletHasVerifyOtp
            walletHasCardNfc = response.walletHasCardNfc
            walletHasMicroMarket = response.walletHasMicroMarket ?: false
            walletHasShopping = response.walletHasShopping ?: false
            walletServices = response.walletServices
            walletServicePriorityItems = response.walletServicePriorityItems
            walletPrivacy = response.walletPrivacy
            walletMaxVmCredit = response.walletMaxVmCredit
            walletPrivacyConsentThreshold = response.walletPrivacyConsentThreshold
            walletHasCallFriendSession = response.walletHasCallFriendSession
            walletMainOfficeCod = response.walletMainOfficeCod
            walletBrandLogoUrl = response.walletBrandLogoUrl
            walletHasFridgeCatalog = response.walletHasFridgeCatalog
            walletFridgeReservationMode = response.walletFridgeReservationMode
            walletCurrentFridgeReservationId = response.walletCurrentFridgeReservationId
            walletPromoCounter = response.walletPromoCounter
            walletTicketAutomationEnabled = response.walletTicketAutomationEnabled
            walletTicketAutomationRequestTimeout = response.walletTicketAutomationRequestTimeout
            walletTicketAutomationNetworkIssueThreshold = response.walletTicketAutomationNetworkIssueThreshold
            walletHasTicketHistory = response.walletHasTicketHistory ?: false
            walletOnlineRechargeServiceSupportTicketRealTimeRefund = response.walletOnlineRechargeServiceSupportTicketRealTimeRefund ?: false
        }
    }

    suspend fun skipRegistrationStep(registrationStatus: String?): ResultWrapper<SkipRegistrationStepNewResponse> {
        // As with the redeem request, the body is built before safeApiCall, so a retried call
        // after a token refresh sends the same timestamp and status. registrationStatus may be
        // null and is sent unchanged.
        val skipRegistrationStepNewRequest = SkipRegistrationStepNewRequest(appVersion = requestHelper.composeAppVersionParam(), appkey = requestHelper.composeAppKeyParam(), appcrc = requestHelper.composeAppCrcParam(), language = requestHelper.composeLanguageParam(), deviceId = requestHelper.composeDeviceIdParam(), appName = requestHelper.composeBrandParam(), appDate = requestHelper.composeClientTimestampParam(), userId = UserDAO.getUserId(), status = registrationStatus)

        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.skipRegistrationStep(skipRegistrationStepNewRequest)
        }
    }
}
