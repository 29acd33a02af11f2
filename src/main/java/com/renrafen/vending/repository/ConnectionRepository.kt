/*
 * Holds the app-side rules for this repository, reading from Realm and calling the vending API. It
 * decides whether an offline purchase may go ahead, turns the last session's transactions into
 * receipt lines, builds the wallet service banners, and sends several requests. Each Realm read
 * opens the default instance inside `use`, so the instance is closed when the block returns and is
 * never shared between calls. Network methods take their common parameters from `requestHelper`
 * and their user data from `UserDAO`. They send through `HttpClientSelector.smartVendingApi`
 * inside the inherited `safeApiCall`, which gives back a `ResultWrapper`.
 */
package com.renrafen.vending.repository

import com.renrafen.vending.R
import com.renrafen.vending.manager.bluetooth.VmModeManager
import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.model.dto.NotificationsResponse
import com.renrafen.vending.model.dto.PromoPreviewResponse
import com.renrafen.vending.model.singlerow.WalletServicesRow
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.entity.WalletServicePriorityItemsRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.toFormattedAmount
import com.renrafen.vending.util.network.RequestHelper
import com.renrafen.vending.util.network.api.SmartVendingApi
import com.renrafen.vending.util.network.models.ResultWrapper
import com.renrafen.vending.util.network.models.SkipRegistrationStepNewRequest
import com.renrafen.vending.util.network.models.SkipRegistrationStepNewResponse

import io.realm.Realm

import javax.inject.Inject

/**
 * Receives its collaborators by injection and hands them all to `BaseConnectionRepository`. The
 * methods below reach `requestHelper` and `safeApiCall` through that base class.
 */
class ConnectionRepository @Inject constructor(
    smartVendingApi: SmartVendingApi,
    requestHelper: RequestHelper,
    vmModeManager: VmModeManager
): BaseConnectionRepository(
    smartVendingApi = smartVendingApi,
    requestHelper = requestHelper,
    vmModeManager = vmModeManager

){

    companion object {
        const val PELLEGRINI_BRAND_VALUE = "03"
    }

    /**
     * Returns true when a new purchase must not start, and false when it may go ahead. The checks
     * run in order and the first one that fails returns: a logged user must exist, connectivity
     * and offline permission are checked next, and the unconfirmed-transaction count and timeout
     * come last. `currentTransactionId` is passed to the Realm query that collects the
     * transactions still to be confirmed.
     */
    fun shouldStopForOfflineTransactions(
        vm: VendingMachine,
        currentTransactionId: Int
    ): Boolean {
        //true if there is already a current remote or local offline transaction in progress or if it is not possible to start an offline purchase
        Realm.getDefaultInstance().use { mRealm ->
            val lastTransactionsForCheckOffline =
                RealmManager.getLastTransactionForCheckOffline(mRealm, currentTransactionId)
            // With no logged user there is no offline allowance or timeout to judge by, so the
            // purchase is always stopped.
            val loggedUser = RealmManager.getLoggedUser(mRealm) ?: return true
            // A null `vendOffline` becomes 0. This makes the later `numberTransactionUnConfirmed
            // >= vendOffline` test true for any non-empty list.
            var vendOffline = 0
            if (loggedUser.vendOffline != null) {
                vendOffline = loggedUser.vendOffline!!.toInt()
            }

            val userDeletionDate = loggedUser.deleteAccountDate
            // Without a network, the purchase is stopped when the user has no offline allowance or
            // has a deletion date set. When connected, the check falls through to the transaction
            // checks below.
            if ((vendOffline == 0 && !NetworkConnectionMonitor.Network.isConnected) || (!NetworkConnectionMonitor.Network.isConnected && userDeletionDate != null)) {
                return true
            }

            // With no unconfirmed transactions, the method returns false past this point, whether
            // online or offline.
            if (lastTransactionsForCheckOffline.isNotEmpty()) {
                val numberTransactionUnConfirmed = lastTransactionsForCheckOffline.size
                var timeoutOffline: Long = 0
                if (loggedUser.offlineTimeout != null) {
                    timeoutOffline = loggedUser.offlineTimeout!!.toLong()
                }
                val lastTransactionDataToAdd =
                    lastTransactionsForCheckOffline[lastTransactionsForCheckOffline.size - 1].timestamp.toLong()
                // `offlineTimeout` is in seconds and the timestamp is compared with
                // `System.currentTimeMillis()`, so it is in milliseconds. For example, timestamp
                // 1_000_000 with timeout 30 gives checkTime 1_030_000. A null timeout leaves
                // checkTime equal to the timestamp.
                val checkTime = lastTransactionDataToAdd + timeoutOffline * 1000
                // An online machine allows no second unconfirmed transaction, and any machine
                // stops once the count reaches `vendOffline`. For example, with `vendOffline` 3,
                // two unconfirmed transactions on an offline machine pass this test.
                if ((vm.online && numberTransactionUnConfirmed == 1) || numberTransactionUnConfirmed >= vendOffline) {
                    return true
                }
                // Once the timeout has elapsed since the reference transaction, the purchase is
                // stopped. With a timeout of 0, this is true as soon as the clock reaches that
                // timestamp.
                if (System.currentTimeMillis() >= checkTime) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Builds receipt lines from the logged user's last-session transactions. Each PURCHASE gives
     * one line, followed by a refund line when a CREDIT_REVERSAL shares its timestamp. Lines keep
     * the order of the transactions as returned.
     */
    fun retrieveLastPurchaseList() : List<ReceiptItem.Local> {
        return Realm.getDefaultInstance().use { mRealm ->
            val lastTransactions = RealmManager.getTransactionOfLastSession(UserDAO.getLoggedUserId(), mRealm)
            val resultList = mutableListOf<ReceiptItem.Local>()

            lastTransactions.forEach { lastTransaction ->
                if (lastTransaction.type == TypeTransaction.PURCHASE) {
                    // The amount is the change in credit, with its sign. For example, credit going
                    // from 5.00 to 4.20 gives -0.80 as both the price and the formatted text.
                    val amount = lastTransaction.currentCredit.subtract(lastTransaction.previousCredit)
                    val formattedPrice = amount.toFormattedAmount()

                    resultList.add(
                        ReceiptItem.Local(
                            nameText = R.string.purchase_generic_name,
                            priceText = formattedPrice,
                            price = amount
                        )
                    )

                    // A reversal is matched only by an equal timestamp, and the first match wins.
                    // If two purchases share a timestamp, the same reversal is paired with each of
                    // them.
                    val reversalTransaction = lastTransactions.firstOrNull {
                        it.timestamp == lastTransaction.timestamp && it.type == TypeTransaction.CREDIT_REVERSAL
                    }

                    if (reversalTransaction != null) {
                        // The refund line shows the absolute value of the purchase amount, not the
                        // reversal's own credit values. For example, -0.80 becomes a refund of
                        // 0.80.
                        val reversalAmount = amount.abs()
                        val formattedReversalPrice = reversalAmount.toFormattedAmount()

                        resultList.add(
                            ReceiptItem.Local(
                                nameText = R.string.refund_generic_name,
                                priceText = formattedReversalPrice,
                                price = reversalAmount
                            )
                        )
                    }
                }
            }

            // The list is the value of the `use` block, so it is returned after the Realm instance
            // is closed. It holds only `ReceiptItem.Local` values, not Realm objects.
            resultList
        }
    }

    /**
     * Sends the registration status together with the standard app, device, language and timestamp
     * parameters and the stored user id. The result comes back wrapped by `safeApiCall`.
     */
    suspend fun skipRegistrationStep(registrationStatus: String) : ResultWrapper<SkipRegistrationStepNewResponse> {
        val base = SkipRegistrationStepNewRequest(
            appVersion = requestHelper.composeAppVersionParam(),
            appkey = requestHelper.composeAppKeyParam(),
            appcrc = requestHelper.composeAppCrcParam(),
            language = requestHelper.composeLanguageParam(),
            deviceId = requestHelper.composeDeviceIdParam(),
            appName = requestHelper.composeBrandParam(),
            appDate = requestHelper.composeClientTimestampParam(),
            userId = UserDAO.getUserId(),
            status = registrationStatus
        )

        // The request goes through `HttpClientSelector.smartVendingApi` rather than the API
        // instance passed to the constructor.
        return safeApiCall {
            HttpClientSelector.smartVendingApi.skipRegistrationStep(
                requestBody = base
            )
        }
    }

    fun updateLastConnectedBleAddress(bleAddress: String) {
        UserDAO.saveLastConnectedBleAddress(bleAddress)
    }

    /**
     * Builds the banner rows for the home screen. A null wallet gets a single NO_WALLET
     * placeholder at position 1. Otherwise each priority item, taken from the wallet or else from
     * the user, goes through `generateBannerItems`, which appends its matching rows to the same
     * list.
     */
    fun getWalletServices(currentWallet: WalletRealmEntity?) : ArrayList<WalletServicesRow> {
        val walletServicesRows =  arrayListOf<WalletServicesRow>()

        if(currentWallet != null) {
            val walletServicePriorityItems = currentWallet.walletServicePriorityItems
            // without wallet priorities, fall back to the user's own service priorities
            if(walletServicePriorityItems == null || walletServicePriorityItems.isEmpty())  Realm.getDefaultInstance().use {
                // The user's priority items are read while this Realm instance is still open, and
                // rows are built before `use` closes it.
                val user = UserDAO.getUser(it)
                user.walletServicePriorityItems?.let { walletServicePriorityItems ->
                    if(walletServicePriorityItems.isNotEmpty()) {
                        for (singleService in walletServicePriorityItems) {
                            generateBannerItems(currentWallet, singleService, walletServicesRows)
                        }
                    }
                }
            }
            else {
                for (singleService in walletServicePriorityItems) {
                    generateBannerItems(currentWallet, singleService, walletServicesRows)
                }
            }

            // Sorts by `servicePriority` from highest to lowest, so positions 1, 3, 2 are shown as
            // 3, 2, 1. A list of zero or one row is left as it is.
            if (walletServicesRows.count() > 1) walletServicesRows.sortByDescending { it.position }
        } else {
            walletServicesRows.add(
                WalletServicesRow(
                    titleRes = R.string.main_page_bottom_subtitle_first_part,
                    descriptionRes = R.string.first_connection_message,
                    imageRes = null,
                    serviceType = "NO_WALLET",
                    position = 1
                )
            )
        }

        // Returns a fresh empty list when no service matched, and otherwise the list built above.
        return if (walletServicesRows.isEmpty()) {
            arrayListOf()
        } else {
            walletServicesRows
        }
    }

    /**
     * Appends at most one row for the given item to `services` and returns that same list; the
     * caller ignores the return value. The service type is compared with fixed strings, and most
     * types also need a matching flag on the wallet. An unrecognised type adds nothing. Each row's
     * position is copied from the item's `servicePriority`.
     */
    private fun generateBannerItems(userWallet : WalletRealmEntity, singleService: WalletServicePriorityItemsRealmEntity, services : ArrayList<WalletServicesRow>) : ArrayList<WalletServicesRow> {
        //MATIPAY_SHOPPING
        if(singleService.serviceType == "MATIPAY_SHOPPING" && userWallet.walletHasShopping) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.gift_card_banner_title,
                    descriptionRes = R.string.gift_card_banner_message,
                    imageRes = R.drawable.mp_banner_artwork_giftcard,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_MICRO_MARKET
        if (singleService.serviceType == "MATIPAY_MICRO_MARKET" && userWallet.walletHasMicroMarket) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.micro_market_banner_title,
                    descriptionRes = R.string.micro_market_banner_message,
                    imageRes = R.drawable.mp_banner_artwork_micromarket,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_STARS
        if (singleService.serviceType == "MATIPAY_STARS" && userWallet.walletHasLoyaltySession) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.stars_banner_title,
                    descriptionRes = R.string.stars_banner_message,
                    imageRes = R.drawable.mp_banner_artwork_stars,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_FRIDGE_CATALOG
        if (singleService.serviceType == "MATIPAY_FRIDGE_CATALOG" && userWallet.walletHasFridgeCatalog) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.service_fridge_product_title,
                    descriptionRes = R.string.service_fridge_product_subtitle,
                    imageRes = R.drawable.mp_banner_artwork_lista_prodotti,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_ADDITIONAL_SERVICES
        if(singleService.serviceType == "MATIPAY_ADDITIONAL_SERVICES") {
            // This service is added whenever its type appears, with no wallet flag checked.
            services.add(
                WalletServicesRow(
                    titleRes = R.string.your_codes_banner_title,
                    descriptionRes = R.string.your_codes_banner_text,
                    imageRes = R.drawable.mp_banner_artwork_servizi,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_TAKE5
        if(singleService.serviceType == "MATIPAY_TAKE5" && userWallet.walletHasTake5Service) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.take_5_banner_title,
                    descriptionRes = R.string.take_5_banner_message,
                    imageRes = R.drawable.mp_banner_artwork_take5,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_OTP_GENERATE
        if(singleService.serviceType == "MATIPAY_OTP_GENERATE" && userWallet.walletHasGenerateOtp) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.generate_otp_banner_title,
                    descriptionRes = R.string.generate_otp_banner_text,
                    imageRes = R.drawable.mp_banner_artwork_genera_otp,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }
        //MATIPAY_OTP_VERIFY
        if(singleService.serviceType == "MATIPAY_OTP_VERIFY" && userWallet.walletHasVerifyOtp) {
            services.add(
                WalletServicesRow(
                    titleRes = R.string.verify_otp_banner_title,
                    descriptionRes = R.string.verify_otp_banner_text,
                    imageRes = R.drawable.mp_banner_artwork_ricarica_otp,
                    serviceType = singleService.serviceType,
                    position = singleService.servicePriority
                )
            )
        }

        //MATIPAY_FRIDGE_RESERVATION
        if(singleService.serviceType == "MATIPAY_FRIDGE_RESERVATION") {
           // The reservation banner needs a non-empty mode that differs from the string form of
           // `FridgeReservationMode.DISABLED`.
           if(!userWallet.walletFridgeReservationMode.isNullOrEmpty() && userWallet.walletFridgeReservationMode != FridgeReservationMode.DISABLED.toString()) {
               services.add(
                   WalletServicesRow(
                       titleRes = R.string.fridge_reservation_banner_title,
                       descriptionRes = R.string.fridge_reservation_banner_text,
                       imageRes = R.drawable.mp_banner_artwork_micromarket,
                       serviceType = singleService.serviceType,
                       position = singleService.servicePriority
                   )
               )
           }
        }

        //MATIPAY_FRIDGE_OFFICE_RESERVATION
        if(singleService.serviceType == "MATIPAY_FRIDGE_OFFICE_RESERVATION") {
            // The office reservation banner appears only while the wallet holds a current
            // reservation id.
            if(!userWallet.walletCurrentFridgeReservationId.isNullOrEmpty()) {
                services.add(
                    WalletServicesRow(
                        titleRes = R.string.fridge_reservation_banner_ok_title,
                        descriptionRes = R.string.fridge_reservation_banner_ok_description,
                        imageRes = R.drawable.mp_banner_artwork_micromarket,
                        serviceType = singleService.serviceType,
                        position = singleService.servicePriority
                    )
                )
            }
        }

        return services
    }

    /**
     * Reads the current wallet brand and the logged user id, then asks for the promo preview
     * together with the base query parameters, wrapped by `safeApiCall`.
     */
    suspend fun getPromoInformation() : ResultWrapper<PromoPreviewResponse> {
        val walletBrand = UserWalletDAO.getCurrentWalletBrand()
        val userId = UserDAO.getLoggedUserId()

        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.getPromoPreview(
                baseParams = requestHelper.composeBaseQueryParam(),
                userId = userId,
                walletBrand = walletBrand
            )
        }
    }

    /**
     * Looks up the stored access token for the logged user and sends it with the user-scoped base
     * parameters to get the count of new notifications.
     */
    suspend fun getNewNotificationNumber() : ResultWrapper<NotificationsResponse> {
        val userId = UserDAO.getLoggedUserId()

        // The token stays an empty string when there is no logged user id or no stored record for
        // it. The request is still sent in that case.
        var accessToken = ""
        if(userId != null) {
            Realm.getDefaultInstance().use {
                val userData = UserDAO.getUserById(userId, it)
                if (userData != null) {
                    accessToken = userData.accessToken.toString()
                }
            }
        }

        return safeApiCall {
            HttpClientSelector.smartVendingApi!!.refreshNewNotificationNumber(
                params = requestHelper.composeBaseQueryParamWithUser(),
                accessToken = accessToken
            )
        }
    }

}
