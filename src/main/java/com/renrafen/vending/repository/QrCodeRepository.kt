/*
 * Wraps server calls for QR code checks, recovery of unsent transactions and wallet retrieval, and
 * maps the network models into the app's own models. Each request joins the app and device
 * parameters from requestHelper with a user id from UserDAO, goes through
 * HttpClientSelector.smartVendingApi inside safeApiCall, and comes back as a ResultWrapper.
 * Recovery sets the shared SyncCreditWithServerNew.recoveryRunning flag while its call is in
 * flight. It marks transactions as sent through RecoveryManager only after a Success result. The
 * parse functions just copy fields, and the local credit update writes to the default Realm.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.manager.thread.SyncCreditWithServerNew
import com.renrafen.vending.manager.transactions.RecoveryManager
import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.micro_market.new_mk_models.ServiceDataModel
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.RecoveryErrorData
import com.renrafen.vending.util.logger.logdatamodel.RecoverySuccessData
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.MicroMarketShoppingCartDetail
import com.renrafen.vending.util.network.models.RecoveryTransactionRequest
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.ServiceData
import com.renrafen.vending.util.network.models.VerifyQrCodeRequest
import com.renrafen.vending.util.network.models.VerifyQrCodeResponse
import io.realm.Realm
import java.math.BigDecimal
import javax.inject.Inject

class QrCodeRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    private val requestHelper: RequestHelper
) : BaseRepository() {

    /**
     * Sends the scanned code with the current user id; action stays null unless the caller passes
     * one, and the raw ResultWrapper goes back without being read here.
     */
    suspend fun verifyQrCode(qrCode: String, action: String? = null): ResultWrapper<VerifyQrCodeResponse> {
        val requestBody = VerifyQrCodeRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            lang = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            qrCode = qrCode,
            action = action
        )
        // The call goes through HttpClientSelector.smartVendingApi, not through the
        // smartVendingApi given to the constructor, which this class never stores.
        return safeApiCall { HttpClientSelector.smartVendingApi.verifyQrCode(requestBody) }
    }

    /**
     * Builds a ServiceDataModel field by field. A null shopping cart detail stays null instead of
     * becoming an empty list.
     */
    fun parseServiceData(serviceData: ServiceData): ServiceDataModel {
        return ServiceDataModel(
            serviceData.microMarketSerialNumber,
            serviceData.microMarketName,
            serviceData.microMarketShoppingCartTotalAmount,
            serviceData.microMarketShoppingCartDetail?.let { parseMicroMarketShoppingCartDetail(it) },
            serviceData.microMarketSessionToken,
            serviceData.microMarketId,
            serviceData.serviceId,
            serviceData.establishmentId
        )
    }

    /**
     * Maps each cart line to a model in the same order. The product quantity fills two constructor
     * slots, and an empty input gives an empty list.
     */
    fun parseMicroMarketShoppingCartDetail(list: List<MicroMarketShoppingCartDetail>): List<MicroMarketShoppingCartDetailModel> =
        list.map {
            MicroMarketShoppingCartDetailModel(
                it.microMarketProdCod,
                it.microMarketProdDes,
                it.microMarketProdImgUrl,
                it.microMarketProdPrice,
                it.microMarketProdQuantity,
                it.microMarketProdQuantity
            )
        }.toMutableList()

    /**
     * Returns true when nothing is left to send or when the server accepts the batch, and false
     * when no user is logged in or the call does not end in Success. With zero pending
     * transactions no request is made.
     */
    suspend fun recoveryTransactions(): Boolean {
        // Uses the logged user id, unlike verifyQrCode and getWallet, which use
        // UserDAO.getUserId().
        val currentUserId = UserDAO.getLoggedUserId() ?: return false
        val recoveryModel = RecoveryManager.retrieveTransactionNotSent()
        // An empty batch counts as success, so callers can treat true as "nothing left to
        // recover".
        if (recoveryModel.transactionToSend.isEmpty()) return true
        val requestBody = RecoveryTransactionRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appKey = requestHelper.composeAppKeyParam(),
            appCrc = requestHelper.composeAppCrcParam(),
            lang = requestHelper.composeLanguageParam(),
            brand = requestHelper.composeBrandParam(),
            clientTimestamp = requestHelper.composeClientTimestampParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            userId = currentUserId,
            transactions = recoveryModel.transactionToSend
        )
        // The flag is true only while the recovery request is running, so other code reading
        // SyncCreditWithServerNew.recoveryRunning can see that a recovery is in progress.
        SyncCreditWithServerNew.recoveryRunning = true
        val recoveryRes = safeApiCall { HttpClientSelector.smartVendingApi.recoveryTransactions(requestBody) }
        SyncCreditWithServerNew.recoveryRunning = false
        // RECOVERY_START is logged after the response arrives, so it comes before the result event
        // for the same batch.
        EventsLog.logEvent(
            LoggableEvents.Events.RECOVERY_START,
            RecoverySuccessData(recoveryModel.transactionToSend)
        )
        // Only a Success result marks the batch's transactionIds as sent. On any other result they
        // stay pending, and a later call to this method finds and sends them again.
        if (recoveryRes is ResultWrapper.Success) {
            RecoveryManager.saveTransactionSent(recoveryModel.transactionIds)
            EventsLog.logEvent(
                LoggableEvents.Events.RECOVERY_SUCCESS,
                RecoverySuccessData(recoveryModel.transactionToSend)
            )
            return true
        } else if (recoveryRes is ResultWrapper.Error) {
            EventsLog.logEvent(
                LoggableEvents.Events.RECOVERY_ERROR,
                RecoveryErrorData(
                    recoveryModel.transactionToSend,
                    recoveryRes.error.message
                )
            )
        }

        return false
    }

    /**
     * Opens the default Realm instance, and use closes it once the update returns. The write
     * carries the current wall-clock time in milliseconds.
     */
    suspend fun updateLocalWalletCredit(newCredit: BigDecimal) {
        Realm.getDefaultInstance().use {
            RealmManager.suspendUpdateLocalCredit(newCredit, System.currentTimeMillis(), it)
        }
    }


    /**
     * walletBrand, bleName and bleNamePrefix are passed to the API as given, nulls included;
     * bleNamePrefix defaults to null.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, bleNamePrefix: String? = null): ResultWrapper<UserWalletResponse> {
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getWallet(
                requestHelper.composeBaseQueryParam(),
                UserDAO.getUserId(),
                walletBrand,
                bleName,
                bleNamePrefix
            )
        }
    }

    /**
     * Copies the response into a new UserWallet. Most fields keep their nullable values, but the
     * one-click, micro market, shopping, ticket history and real-time refund flags fall back to
     * false when the response leaves them null.
     */
    fun parseWallet(response: UserWalletResponse): UserWallet {
        return UserWallet().apply {
            this.walletBrand = response.walletBrand
            this.walletLocalNamePrefix = response.walletLocalNamePrefix
            this.walletCredit = response.walletCredit
            this.walletFreeVend = response.walletFreeVend
            this.walletFreeVendCold = response.walletFreeVendCold
            this.walletFreeVendSnack = response.walletFreeVendSnack
            this.walletFreeVendMixed = response.walletFreeVendMixed
            this.walletFreeVendNonFood = response.walletFreeVendNonFood
            this.walletFreeRecycle = response.walletFreeRecycle
            this.walletName = response.walletName
            this.walletCountryCode = response.walletCountryCode
            this.walletCurrencyCode = response.walletCurrencyCode
            this.walletDecimalPlaces = response.walletDecimalPlaces
            this.walletOnlineRechargeStep = response.walletOnlineRechargeStep
            this.walletDefaultOnlineRechargeStep = response.walletDefaultOnlineRechargeStep
            this.walletOnlineRechargeMaxStepNum = response.walletOnlineRechargeMaxStepNum
            this.walletMicroCreditStep = response.walletMicroCreditStep
            this.walletOnlineRechargeService = response.walletOnlineRechargeService
            this.walletRechargeServiceWorksWithNotification = response.walletRechargeServiceWorksWithNotification
            // Here ?: false turns a missing flag into false, so a response without it reads the
            // same as one that sends false.
            this.walletOnlineRechargeServiceSupportOneClick = response.walletOnlineRechargeServiceSupportOneClick ?: false
            this.walletHasLoyaltySession = response.walletHasLoyaltySession
            this.walletHasTake5Service = response.walletHasTake5Service
            this.walletHasGenerateOtp = response.walletHasGenerateOtp
            this.walletHasVerifyOtp = response.walletHasVerifyOtp
            this.walletHasCardNfc = response.walletHasCardNfc
            this.walletHasMicroMarket = response.walletHasMicroMarket ?: false
            this.walletHasShopping = response.walletHasShopping ?: false
            this.walletServices = response.walletServices
            this.walletServicePriorityItems = response.walletServicePriorityItems
            this.walletPrivacy = response.walletPrivacy
            this.walletMaxVmCredit = response.walletMaxVmCredit
            this.walletPrivacyConsentThreshold = response.walletPrivacyConsentThreshold
            this.walletHasCallFriendSession = response.walletHasCallFriendSession
            this.walletMainOfficeCod = response.walletMainOfficeCod

            this.walletBrandLogoUrl = response.walletBrandLogoUrl
            this.walletHasFridgeCatalog = response.walletHasFridgeCatalog
            this.walletFridgeReservationMode =  response.walletFridgeReservationMode
            this.walletCurrentFridgeReservationId = response.walletCurrentFridgeReservationId
            this.walletPromoCounter = response.walletPromoCounter
            this.walletTicketAutomationEnabled = response.walletTicketAutomationEnabled
            this.walletTicketAutomationRequestTimeout = response.walletTicketAutomationRequestTimeout
            this.walletTicketAutomationNetworkIssueThreshold = response.walletTicketAutomationNetworkIssueThreshold
            this.walletHasTicketHistory = response.walletHasTicketHistory ?: false
            this.walletOnlineRechargeServiceSupportTicketRealTimeRefund = response.walletOnlineRechargeServiceSupportTicketRealTimeRefund ?: false
        }
    }
}
