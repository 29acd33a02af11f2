/*
 * Fetches wallet and welfare-service data for the current user from the vending backend and turns
 * the wallet response into a UserWallet. Each remote call goes through safeApiCall from
 * BaseRepository, so callers get a ResultWrapper rather than the raw response. Query calls send
 * the base parameters from requestHelper plus a user id. The welfare calls first read the current
 * wallet's brand from the default Realm. The redeem call sends its parameters in a request body
 * instead.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.model.dto.WelfareServiceProfileDetailResponse
import com.renrafen.vending.model.dto.WelfareServicesResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.RedeemWelfareCodeRequest
import com.renrafen.vending.util.network.models.RedeemWelfareCodeResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import io.realm.Realm
import javax.inject.Inject

/**
 * Remote calls go through HttpClientSelector.smartVendingApi, not the smartVendingApi constructor
 * argument; requestHelper supplies the shared request parameters.
 */
class AdditionalServicesRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    private val requestHelper: RequestHelper
) : BaseRepository() {

    /**
     * Sends the base query parameters, the id from UserDAO.getUserId() and the three optional
     * wallet filters; null filters are passed on as they are, and bleNamePrefix is null unless the
     * caller gives one.
     */
    suspend fun getWallet(
        walletBrand: String?, bleName: String?,
        bleNamePrefix: String? = null
    ): ResultWrapper<UserWalletResponse> = safeApiCall {
        HttpClientSelector.smartVendingApi.getWallet(
            requestHelper.composeBaseQueryParam(),
            UserDAO.getUserId(),
            walletBrand,
            bleName,
            bleNamePrefix
        )
    }

    /**
     * Builds a new UserWallet and copies every field from the response. Nullable fields keep null,
     * except the five flags below that use the elvis operator.
     */
    fun parseWallet(response: UserWalletResponse): UserWallet {
        val wallet = UserWallet()
        wallet.walletBrand = response.walletBrand
        wallet.walletLocalNamePrefix = response.walletLocalNamePrefix
        wallet.walletCredit = response.walletCredit
        wallet.walletFreeVend = response.walletFreeVend
        wallet.walletFreeVendCold = response.walletFreeVendCold
        wallet.walletFreeVendSnack = response.walletFreeVendSnack
        wallet.walletFreeVendMixed= response.walletFreeVendMixed
        wallet.walletFreeVendNonFood= response.walletFreeVendNonFood
        wallet.walletFreeRecycle = response.walletFreeRecycle
        wallet.walletName = response.walletName
        wallet.walletCountryCode = response.walletCountryCode
        wallet.walletCurrencyCode = response.walletCurrencyCode
        wallet.walletDecimalPlaces = response.walletDecimalPlaces
        wallet.walletOnlineRechargeStep = response.walletOnlineRechargeStep
        wallet.walletDefaultOnlineRechargeStep = response.walletDefaultOnlineRechargeStep
        wallet.walletOnlineRechargeMaxStepNum = response.walletOnlineRechargeMaxStepNum
        wallet.walletMicroCreditStep = response.walletMicroCreditStep
        wallet.walletOnlineRechargeService = response.walletOnlineRechargeService
        wallet.walletRechargeServiceWorksWithNotification =
            response.walletRechargeServiceWorksWithNotification
        // Missing one-click support becomes false, so the wallet never holds null for this flag;
        // the micro-market, shopping, ticket-history and real-time-refund flags below follow the
        // same rule.
        wallet.walletOnlineRechargeServiceSupportOneClick =
            response.walletOnlineRechargeServiceSupportOneClick ?: false
        wallet.walletHasLoyaltySession = response.walletHasLoyaltySession
        wallet.walletHasTake5Service = response.walletHasTake5Service
        wallet.walletHasGenerateOtp = response.walletHasGenerateOtp
        wallet.walletHasVerifyOtp = response.walletHasVerifyOtp
        wallet.walletHasCardNfc = response.walletHasCardNfc
        wallet.walletHasMicroMarket = response.walletHasMicroMarket ?: false
        wallet.walletHasShopping = response.walletHasShopping ?: false
        wallet.walletServices = response.walletServices
        wallet.walletServicePriorityItems = response.walletServicePriorityItems
        wallet.walletPrivacy = response.walletPrivacy
        wallet.walletMaxVmCredit = response.walletMaxVmCredit
        wallet.walletPrivacyConsentThreshold = response.walletPrivacyConsentThreshold
        wallet.walletHasCallFriendSession = response.walletHasCallFriendSession
        wallet.walletMainOfficeCod = response.walletMainOfficeCod
        wallet.walletBrandLogoUrl = response.walletBrandLogoUrl
        wallet.walletHasFridgeCatalog = response.walletHasFridgeCatalog
        wallet.walletFridgeReservationMode = response.walletFridgeReservationMode
        wallet.walletCurrentFridgeReservationId = response.walletCurrentFridgeReservationId
        wallet.walletPromoCounter = response.walletPromoCounter
        wallet.walletTicketAutomationEnabled = response.walletTicketAutomationEnabled
        wallet.walletTicketAutomationRequestTimeout = response.walletTicketAutomationRequestTimeout
        wallet.walletTicketAutomationNetworkIssueThreshold =
            response.walletTicketAutomationNetworkIssueThreshold
        wallet.walletHasTicketHistory = response.walletHasTicketHistory ?: false
        wallet.walletOnlineRechargeServiceSupportTicketRealTimeRefund =
            response.walletOnlineRechargeServiceSupportTicketRealTimeRefund ?: false
        return wallet
    }

    /**
     * The Realm is opened and closed by use, so the stored wallet is only read inside this block;
     * the network call also runs inside it.
     */
    suspend fun getWelfareServices(): ResultWrapper<WelfareServicesResponse> =
        Realm.getDefaultInstance().use { realm: Realm ->
            val currentWallet: WalletRealmEntity? =
                UserWalletDAO.getCurrentWallet(realm)
            // With no current wallet, or a wallet without a brand, the request is sent with an
            // empty brand rather than failing.
            val walletBrand = currentWallet?.walletBrand ?: ""
            safeApiCall {
                // The !! throws if smartVendingApi is null at this point. This call and the
                // profile-detail call use getLoggedUserId, while getWallet and redeem use
                // getUserId.
                HttpClientSelector?.smartVendingApi!!.getWelfareServices(
                    requestHelper.composeBaseQueryParam(),
                    UserDAO.getLoggedUserId(),
                    walletBrand
                )
            }
        }

    /**
     * Works like getWelfareServices, but also sends the given profile id, using named arguments so
     * that the brand and the id cannot be swapped.
     */
    suspend fun getWelfareServiceProfileDetails(welfareServiceProfileId: Int): ResultWrapper<WelfareServiceProfileDetailResponse> =
        Realm.getDefaultInstance().use { realm ->
            val currentWallet: WalletRealmEntity? =
                UserWalletDAO.getCurrentWallet(realm)
            val walletBrand = currentWallet?.walletBrand ?: ""
            safeApiCall {
                HttpClientSelector?.smartVendingApi!!.getWelfareServiceProfileDetail(
                    baseParams = requestHelper.composeBaseQueryParam(),
                    userId = UserDAO.getLoggedUserId(),
                    walletBrand = walletBrand,
                    welfareServiceProfileId = welfareServiceProfileId
                )
            }
        }

    /**
     * Unlike the query calls, the app, device, language, brand and client-time parameters are
     * packed one by one into a RedeemWelfareCodeRequest body, together with the user id.
     */
    suspend fun redeemWelfareServiceCode(code: String?): ResultWrapper<RedeemWelfareCodeResponse> {
        // The request is built before safeApiCall, so the requestHelper and UserDAO calls here run
        // outside the wrapped block. A null code is passed into the body unchanged.
        val request = RedeemWelfareCodeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCRC = requestHelper.composeAppCrcParam(),
            appLanguage = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            clientDatetime = requestHelper.composeClientTimestampParam(),
            idDevice = requestHelper.composeDeviceIdParam(),
            appUserId = UserDAO.getUserId(),
            amzWaasAuthorizationCardCode = code
        )
        // Only the redeem call itself is wrapped, and its result is returned as a
        // ResultWrapper<RedeemWelfareCodeResponse>.
        return safeApiCall {
            HttpClientSelector.smartVendingApi.redeemWelfareCode(
                requestBody = request
            )
        }
    }

}
