/*
 * Gathers the server requests and local Realm updates behind a user's session with a vending
 * machine, as a base for concrete connection repositories. Each network method builds a request
 * from the shared RequestHelper parameters plus the current user id and wallet brand. It sends the
 * request through HttpClientSelector.smartVendingApi inside safeApiCall and returns the
 * ResultWrapper as is, so callers handle success and errors. Mode and way-to-use decisions go to
 * the injected VmModeManager, while wallet credit, free-vend counters and scanned-machine records
 * are read from or written to Realm. Pending offline transactions are sent by three recovery
 * variants that raise SyncCreditWithServerNew.recoveryRunning for the length of the request.
 */
package com.renrafen.vending.repository

import android.app.Activity
import android.widget.Toast
import com.renrafen.vending.R
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.thread.SyncCreditWithServerNew
import com.renrafen.vending.manager.transactions.RecoveryManager
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.VmWayToUse
import com.renrafen.vending.model.WalletMode
import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.dto.UserWalletResponse
import com.renrafen.vending.model.dto.VMInfoResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.VmScannedRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.RecoveryErrorData
import com.renrafen.vending.util.logger.logdatamodel.RecoverySuccessData
import com.renrafen.vending.util.logger.logdatamodel.StartConnectionInitData
import com.renrafen.vending.util.logger.logdatamodel.SwitchWalletType
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.AddPaymentMethodFinalizeRequest
import com.renrafen.vending.util.network.models.BaseResponse
import com.renrafen.vending.util.network.models.CheckConnectionRequest
import com.renrafen.vending.util.network.models.CheckConnectionResponse
import com.renrafen.vending.util.network.models.ConnectionPreAuthRequest
import com.renrafen.vending.util.network.models.ConnectionPreAuthResponse
import com.renrafen.vending.util.network.models.EndConnectionRequest
import com.renrafen.vending.util.network.models.EndConnectionResponse
import com.renrafen.vending.util.network.models.MakeConnectionRequest
import com.renrafen.vending.util.network.models.MakeConnectionResponse
import com.renrafen.vending.util.network.models.PurchaseListResponse
import com.renrafen.vending.util.network.models.RecoveryTransactionRequest
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.StartConnectionRequest
import com.renrafen.vending.util.network.models.StartConnectionResponse
import io.realm.Realm
import java.math.BigDecimal

/**
 * Subclasses inherit requestHelper and vmModeManager. Every network call here goes through
 * HttpClientSelector.smartVendingApi with !!, so that API must be set before any of these methods
 * runs, or it throws.
 */
abstract class BaseConnectionRepository(
    smartVendingApi: SmartVendingApi,
    val requestHelper: RequestHelper,
    protected val vmModeManager: VmModeManager
) : BaseRepository() {
    /**
     * The response may be null, so offline modes can be worked out even when no start-connection
     * reply arrived.
     */
    fun getOfflineModes(vm: VendingMachine, response: StartConnectionResponse?): List<VmMode> {
        return vmModeManager.calculateOfflineVmModes(vm, response)
    }

    /**
     * Unlike getOfflineModes, this needs a real start-connection reply, because the online modes
     * come only from what the server offered.
     */
    fun parseOnlineModes(response: StartConnectionResponse): List<VmMode> {
        return vmModeManager.getOnlineModes(response)
    }

    /**
     * Works in place: VmModeManager edits the passed list rather than returning a new one, so
     * callers must pass a mutable list they own. Both flags are forwarded unchanged.
     */
    fun cleanVmModes(vmModeList: MutableList<VmMode>, vm: VendingMachine, walletCustomPrices: Boolean, freeVendPriority: Boolean) {
        vmModeManager.checkDuplicateAndAddWallet(vmModeList, vm, walletCustomPrices, freeVendPriority)
    }

    /**
     * The machine's BLE address is cleaned before sending, and the session token comes from the
     * VendingMachine, so the server gets the same address form used by the other requests.
     */
    suspend fun getPurchaseList(vm: VendingMachine, paymentMethodType: String): ResultWrapper<PurchaseListResponse> = safeApiCall {
        val userId = UserDAO.getUserId()
        val walletBrand = UserWalletDAO.getCurrentWalletBrand()
        val cleanedBleAddress = FormatUtil.cleanMacAddress(vm.bleAddress)
        val sessionToken = vm.sessionToken
        HttpClientSelector.smartVendingApi!!.getPurchaseList(
            requestHelper.composeBaseQueryParam(), userId, walletBrand, cleanedBleAddress, sessionToken, paymentMethodType
        )
    }

    /**
     * Overload for callers that already hold an address and a token. The address is sent exactly
     * as given, without FormatUtil.cleanMacAddress, so it must already be in cleaned form to match
     * the other overload.
     */
    suspend fun getPurchaseList(bleAddress: String, sessionToken: Long, paymentMethodType: String): ResultWrapper<PurchaseListResponse> = safeApiCall {
        val userId = UserDAO.getUserId()
        val walletBrand = UserWalletDAO.getCurrentWalletBrand()
        HttpClientSelector.smartVendingApi!!.getPurchaseList(
            requestHelper.composeBaseQueryParam(), userId, walletBrand, bleAddress, sessionToken, paymentMethodType
        )
    }

    /**
     * Opens a Realm instance only for this write and closes it through use. The current time in
     * milliseconds is passed along with the new credit as the update moment.
     */
    suspend fun updateLocalWalletCredit(newCredit: BigDecimal) {
        Realm.getDefaultInstance().use { realm -> RealmManager.suspendUpdateLocalCredit(newCredit, System.currentTimeMillis(), realm) }
    }

    /**
     * bleNamePrefix defaults to null, so callers that look up by brand or full BLE name can leave
     * it out. All three selectors go to the server as given, nulls included.
     */
    suspend fun getWallet(walletBrand: String?, bleName: String?, bleNamePrefix: String? = null): ResultWrapper<UserWalletResponse> = safeApiCall {
        val userId = UserDAO.getUserId()
        HttpClientSelector.smartVendingApi!!.getWallet(
            requestHelper.composeBaseQueryParam(), userId, walletBrand, bleName, bleNamePrefix
        )
    }

    /**
     * Copies a server wallet reply into a new UserWallet field by field; nothing is saved here. A
     * field added to UserWalletResponse is not carried over unless it is also assigned in this
     * block.
     */
    fun parseWallet(response: UserWalletResponse) =
        UserWallet().apply {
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
            // This and the other four fields with ?: false turn a missing value into false. All
            // remaining fields keep whatever the server sent.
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

    /**
     * The method type and request type depend on the mode. A wallet sends WALLET with
     * PRE_AUTH_CONFIRM. A credit card mode sends its own type, with PRE_AUTH_CONFIRM when a card
     * is stored or ADD_CARD when not. Any other mode sends empty strings for both.
     */
    suspend fun makeConnectionPreAuth(vm: VendingMachine, mode: VmMode): ResultWrapper<ConnectionPreAuthResponse> {
        val isPaymentWallet = mode is WalletMode
        var paymentMethodType = ""
        if (isPaymentWallet) {
            paymentMethodType = "WALLET"
        } else if (mode is CreditCardMode) paymentMethodType = mode.type

        // A credit card mode without a saved card has to add one first
        val requestType = if (isPaymentWallet) {
            "PRE_AUTH_CONFIRM"
        } else if (mode is CreditCardMode) {
            if (mode.creditCard != null) "PRE_AUTH_CONFIRM" else "ADD_CARD"
        } else {
            ""
        }

        // Only a credit card mode with a stored card supplies a card id. A wallet, any other mode,
        // or a card mode without a card sends null.
        val cardId = if (mode is CreditCardMode) mode.creditCard?.cardId else null

        // cancelPreAuth builds this same request shape, so confirm, add-card and cancel all go to
        // one connectionPreAuth endpoint, told apart only by the request type string.
        val preAuthRequest = ConnectionPreAuthRequest(
            requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(),
            vm.sessionToken, FormatUtil.cleanMacAddress(vm.bleAddress), paymentMethodType, requestType, cardId
        )
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.connectionPreAuth(preAuthRequest)
        }
    }

    /**
     * Differs from makeConnectionPreAuth only in the fixed PRE_AUTH_CANCEL request type. Method
     * type and card id are derived the same way, so cancelling a card mode with no stored card
     * sends a null card id.
     */
    suspend fun cancelPreAuth(vm: VendingMachine, mode: VmMode): ResultWrapper<ConnectionPreAuthResponse> {
        var paymentMethodType = ""
        if (mode is WalletMode) {
            paymentMethodType = "WALLET"
        } else if (mode is CreditCardMode) paymentMethodType = mode.type

        val cardId = if (mode is CreditCardMode) mode.creditCard?.cardId else null
        val cancelRequest = ConnectionPreAuthRequest(
            requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(), vm.sessionToken,
            FormatUtil.cleanMacAddress(vm.bleAddress), paymentMethodType, "PRE_AUTH_CANCEL",
            cardId
        )
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.connectionPreAuth(cancelRequest)
        }
    }

    /**
     * Pure delegation; the ways to use depend on both the machine and the chosen mode.
     */
    fun getWaysToUse( vm: VendingMachine, mode: VmMode): List<VmWayToUse> {
        return vmModeManager.getWayToUseFromMode(vm, mode)
    }

    /**
     * Reads the current wallet inside a short-lived Realm, so brand and credit are taken once.
     * Without a wallet it sends an empty brand and a null credit.
     */
    suspend fun endConnection(vm: VendingMachine): ResultWrapper<EndConnectionResponse> {
        return Realm.getDefaultInstance().use { realm ->
            val wallet = UserWalletDAO.getCurrentWallet(realm)
            val endConnectionRequest = EndConnectionRequest(
                requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
                requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
                requestHelper.composeClientTimestampParam(), wallet?.walletBrand ?: "", UserDAO.getUserId(), wallet?.walletCredit,
                FormatUtil.cleanMacAddress(vm.bleAddress), vm.sessionToken
            )
            // Every attempt reuses the one request object built above, so its client timestamp is
            // the one taken before the first try. The attempt count and pause come from the
            // companion constants, 3 and 5000. retryWithDelay decides which results count as
            // failures, and the Realm stays open while it waits.
            retryWithDelay(END_CONNECTION_MAX_ATTEMPTS, END_CONNECTION_DELAY_BETWEEN_ATTEMPTS) {
                safeApiCall { HttpClientSelector.smartVendingApi!!.endConnection(endConnectionRequest) }
            }
        }
    }

    /**
     * Writes the server's credit and free-vend counters onto the local wallet whose brand is
     * derived from the BLE device name, all inside one Realm transaction. If no stored wallet has
     * that brand, the ?.run is skipped and nothing changes.
     */
    fun alignWalletCreditAndFreeVend(response: StartConnectionResponse, bleName: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                UserWalletDAO.getWalletByBrand(MultiWalletManager.getWalletBrandByDeviceName(bleName),
                    r)?.run {
                    // Credit is overwritten only when the response carries one. The free-vend
                    // counters below are copied as given, with no such check.
                    response.walletCredit?.let {
                        walletCredit = it
                    }
                    // The response calls this counter walletFreeVendWarm, while the wallet stores
                    // it as walletFreeVend.
                    walletFreeVend = response.walletFreeVendWarm
                    walletFreeVendCold = response.walletFreeVendCold
                    walletFreeVendMixed = response.walletFreeVendMixed
                    walletFreeVendNonFood = response.walletFreeVendNonFood
                    walletFreeVendSnack = response.walletFreeVendSnack
                    walletFreeRecycle = response.walletFreeRecycle
                }
            }
        }
    }

    /**
     * Uses the logged user id, unlike most requests here, which use UserDAO.getUserId. The switch
     * type is passed straight to MultiWalletManager.
     */
    fun switchCurrentWallet(newWalletBrand: String, switchType: SwitchWalletType) {
        MultiWalletManager.saveCurrentWalletWithUserId(newWalletBrand, UserDAO.getLoggedUserId(), switchType)
    }

    /**
     * Returns the stored scanned-machine records for the given machines, refreshing them from the
     * server first when the network is up. Offline, or when the call does not succeed, it returns
     * what Realm already holds. On success, each returned vmInfo entry is matched back to a
     * scanned machine by cleaned address and saved, and the stored list is then read.
     */
    suspend fun retrieveVmInfos(vmList: List<VendingMachine>, realm: Realm): List<VmScannedRealmEntity> {
        val addresses = vmList.map { vm -> FormatUtil.cleanMacAddress(vm.bleAddress) }
        // Offline, the server is not asked at all.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            return RealmManager.getVmListScannedByAddress(addresses, realm)
        } else {
            val result: ResultWrapper<VMInfoResponse> = safeApiCall {
                val userId = UserDAO.getLoggedUserId()
                val walletBrand = UserWalletDAO.getCurrentWalletBrand()
                val cleanAddresses = addresses.toTypedArray()
                HttpClientSelector.smartVendingApi!!.getVmInfo(
                    requestHelper.composeBaseQueryParam(), userId, walletBrand, cleanAddresses
                )
            }
            when (result) {
                is ResultWrapper.Success -> {
                    result.response.vmInfo.forEach { vm ->
                        vmList.find { vm.bleAddress == FormatUtil.cleanMacAddress(it.bleAddress) }?.let {
                            // Saves the server's address, serial number, description, office code,
                            // type code and logo URL, together with the local cleaned BLE name.
                            RealmManager.saveVmScanned(
                                vm.bleAddress,
                                it.cleanedBleName,
                                vm.vmSerialNumber,
                                vm.description,
                                vm.vmOfficeCod,
                                vm.vmTypeCod,
                                vm.logoUrl
                            )
                        }
                    }
                }
                else -> return RealmManager.getVmListScannedByAddress(addresses, realm)
            }
        }
        // Reached only after a successful refresh. The other two paths return earlier with this
        // same lookup.
        return RealmManager.getVmListScannedByAddress(addresses, realm)
    }

    /**
     * Local lookup only, keyed by the cleaned address. The result is nullable when no record is
     * stored for that machine.
     */
    fun getLocalVmNameToShow(vendingMachine: VendingMachine, realm: Realm): VmScannedRealmEntity? {
        return RealmManager.getVmScannedByAddress(FormatUtil.cleanMacAddress(vendingMachine.bleAddress), realm)
    }

    /**
     * Logs START_CONNECTION_INIT with the raw address, then sends the current wallet's brand and
     * credit (an empty brand and a null credit without a wallet), btScan as given, and BLE as the
     * connection type. The return inside use still closes the Realm, because use closes it in a
     * finally block.
     */
    suspend fun startConnection(vm: VendingMachine, btScan: Boolean): ResultWrapper<StartConnectionResponse> {
        return Realm.getDefaultInstance().use { realm ->
            val wallet = UserWalletDAO.getCurrentWallet(realm)
            val bleAddress = FormatUtil.cleanMacAddress(vm.bleAddress)
            EventsLog.logEvent(LoggableEvents.Events.START_CONNECTION_INIT, StartConnectionInitData(vm.bleAddress))

            val startConnectionRequest = StartConnectionRequest(
                requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
                requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
                requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), wallet?.walletBrand ?: "", wallet?.walletCredit,
                FormatUtil.cleanMacAddress(bleAddress), btScan, "BLE"
            )
            return safeApiCall { HttpClientSelector.smartVendingApi!!.startConnection(startConnectionRequest) }
        }
    }

    /**
     * Same request as startConnection, for a machine reached by QR code: the scan flag is fixed to
     * false, the type is QR, and the address is cleaned here as well.
     */
    suspend fun startConnectionForQrCode(bleAddress: String): ResultWrapper<StartConnectionResponse> {
        return Realm.getDefaultInstance().use { realm ->
            val wallet = UserWalletDAO.getCurrentWallet(realm)
            EventsLog.logEvent(LoggableEvents.Events.START_CONNECTION_INIT, StartConnectionInitData(bleAddress))

            val startConnectionRequest = StartConnectionRequest(
                requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
                requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
                requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), wallet?.walletBrand ?: "", wallet?.walletCredit,
                FormatUtil.cleanMacAddress(bleAddress), false, "QR"
            )
            return safeApiCall { HttpClientSelector.smartVendingApi!!.startConnection(startConnectionRequest) }
        }
    }

    /**
     * Sends only the order number in an AddPaymentMethodFinalizeRequest, besides the shared
     * parameters. No machine address or session token is included.
     */
    suspend fun connectionPreAuthFinalize(orderNumber: String): ResultWrapper<BaseResponse> {
        val finalizeRequest = AddPaymentMethodFinalizeRequest(
            requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
            requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
            requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(), orderNumber
        )
        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.connectionPreAuthFinalize(finalizeRequest)
        }
    }

    /**
     * Besides the shared parameters, only the session token identifies the connection being
     * checked.
     */
    suspend fun checkConnection(sessionToken: Long): ResultWrapper<CheckConnectionResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.checkConnection(
                CheckConnectionRequest(
                    requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
                    requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
                    requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(), sessionToken
                )
            )
        }

    /**
     * vendMode and toUseCustomPrices are forwarded unchanged with the session token; the mode
     * string is whatever the caller supplies.
     */
    suspend fun makeConnection(sessionToken: Long, vendMode: String, toUseCustomPrices: Boolean): ResultWrapper<MakeConnectionResponse> =
        safeApiCall {
            HttpClientSelector.smartVendingApi!!.makeConnection(
                MakeConnectionRequest(
                    requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(),
                    requestHelper.composeLanguageParam(), requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(),
                    requestHelper.composeClientTimestampParam(), UserDAO.getUserId(), UserWalletDAO.getCurrentWalletBrand(), sessionToken, vendMode,
                    toUseCustomPrices
                )
            )
        }
    /**
     * Sends the locally stored unsent transactions. It returns false with no logged user and true
     * at once when nothing is pending. After a successful send, it marks the transactions sent,
     * updates the wallets from the reply and returns true. Any error returns false.
     */
    suspend fun recoveryTransactions(): Boolean {
        val userId = UserDAO.getLoggedUserId()
        if (userId == null) return false
        val recoveryModel = RecoveryManager.retrieveTransactionNotSent()
        val ids = recoveryModel.transactionIds
        val transactions = recoveryModel.transactionToSend
        if (transactions.isEmpty()) return true
        val recoveryTransactionRequest = RecoveryTransactionRequest(
            requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(), requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(), requestHelper.composeClientTimestampParam(), userId, transactions
        )

        // The flag covers only the request and is cleared as soon as safeApiCall returns.
        // RECOVERY_START is therefore logged after the request has finished, not before.
        SyncCreditWithServerNew.recoveryRunning = true
        val res = safeApiCall { HttpClientSelector.smartVendingApi!!.recoveryTransactions(recoveryTransactionRequest) }
        SyncCreditWithServerNew.recoveryRunning = false
        EventsLog.logEvent(LoggableEvents.Events.RECOVERY_START, RecoverySuccessData(recoveryModel.transactionToSend))
        when (res) {
            is ResultWrapper.Success -> {
                // Marks the ids from the snapshot that was sent, so transactions queued after
                // retrieveTransactionNotSent stay pending for a later run.
                RecoveryManager.saveTransactionSent(ids)
                EventsLog.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, RecoverySuccessData(recoveryModel.transactionToSend))
                RecoveryManager.updateWalletAfterRecovery(res.response.userWallets)
                return true
            }
            is ResultWrapper.Error -> {
                // The error message is logged together with the transactions that were not
                // accepted; they stay unsent and will be retrieved again next time.
                EventsLog.logEvent(LoggableEvents.Events.RECOVERY_ERROR, RecoveryErrorData(recoveryModel.transactionToSend, res.error.message))
                return false
            }
            else -> return false
        }

    }

    /**
     * Differs from recoveryTransactions in three ways. It sends even when no transactions are
     * pending. On UnauthorizedError it shows a toast and logs out. On success it marks the ids
     * sent but does not update wallets from the reply.
     */
    suspend fun recoveryTransactionsWithNoCheck(activity: Activity): Boolean {
        val userId = UserDAO.getLoggedUserId()
        if (userId == null) return false
        val recoveryModel = RecoveryManager.retrieveTransactionNotSent()
        val ids = recoveryModel.transactionIds
        val transactions = recoveryModel.transactionToSend
        val recoveryTransactionRequest = RecoveryTransactionRequest(
            requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(), requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(), requestHelper.composeClientTimestampParam(), userId, transactions
        )
        SyncCreditWithServerNew.recoveryRunning = true
        val res = safeApiCall { HttpClientSelector.smartVendingApi!!.recoveryTransactions(recoveryTransactionRequest) }
        SyncCreditWithServerNew.recoveryRunning = false
        EventsLog.logEvent(LoggableEvents.Events.RECOVERY_START, RecoverySuccessData(recoveryModel.transactionToSend))
        when (res) {
            is ResultWrapper.Success -> {
                RecoveryManager.saveTransactionSent(ids)
                EventsLog.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, RecoverySuccessData(recoveryModel.transactionToSend))
                return true
            }
            is ResultWrapper.UnauthorizedError -> {
                // activity is non-null, so let only scopes it. The toast shows refresh_expired,
                // then doLogout is called with false.
                activity.let {
                    Toast.makeText(it, R.string.refresh_expired, Toast.LENGTH_LONG).show()
                    HttpManager.getInstance().doRequest().doLogout(false)
                }
                return false
            }
            is ResultWrapper.Error -> {
                EventsLog.logEvent(LoggableEvents.Events.RECOVERY_ERROR, RecoveryErrorData(recoveryModel.transactionToSend, res.error.message))
                return false
            }
            else -> return false
        }
    }

    /**
     * Same as recoveryTransactionsWithNoCheck, except that on success it also updates the wallets
     * from the reply, as recoveryTransactions does.
     */
    suspend fun recoveryTransactionsWithNoCheckForStartConnection(activity: Activity): Boolean {
        val userId = UserDAO.getLoggedUserId()
        if (userId == null) return false
        val recoveryModel = RecoveryManager.retrieveTransactionNotSent()
        val ids = recoveryModel.transactionIds
        val transactions = recoveryModel.transactionToSend
        val recoveryTransactionRequest = RecoveryTransactionRequest(
            requestHelper.composeAppVersionParam(), requestHelper.composeAppKeyParam(), requestHelper.composeAppCrcParam(), requestHelper.composeLanguageParam(),
            requestHelper.composeDeviceIdParam(), requestHelper.composeBrandParam(), requestHelper.composeClientTimestampParam(), userId, transactions
        )
        SyncCreditWithServerNew.recoveryRunning = true
        val res = safeApiCall { HttpClientSelector.smartVendingApi!!.recoveryTransactions(recoveryTransactionRequest) }
        SyncCreditWithServerNew.recoveryRunning = false
        EventsLog.logEvent(LoggableEvents.Events.RECOVERY_START, RecoverySuccessData(recoveryModel.transactionToSend))
        when (res) {
            is ResultWrapper.Success -> {
                RecoveryManager.saveTransactionSent(ids)
                EventsLog.logEvent(LoggableEvents.Events.RECOVERY_SUCCESS, RecoverySuccessData(recoveryModel.transactionToSend))
                RecoveryManager.updateWalletAfterRecovery(res.response.userWallets)
                return true
            }
            is ResultWrapper.UnauthorizedError -> {
                activity.let {
                    Toast.makeText(it, R.string.refresh_expired, Toast.LENGTH_LONG).show()
                    HttpManager.getInstance().doRequest().doLogout(false)
                }
                return false
            }
            is ResultWrapper.Error -> {
                // Only Error is logged as RECOVERY_ERROR; any other result reaches else and
                // returns false without logging.
                EventsLog.logEvent(LoggableEvents.Events.RECOVERY_ERROR, RecoveryErrorData(recoveryModel.transactionToSend, res.error.message))
                return false
            }
            else -> return false
        }


    }

    companion object {
        /**
         * Number of endConnection attempts passed to retryWithDelay.
         */
        private const val END_CONNECTION_MAX_ATTEMPTS = 3
        /**
         * Pause passed to retryWithDelay between endConnection attempts.
         */
        private const val END_CONNECTION_DELAY_BETWEEN_ATTEMPTS = 5000L
    }
}
