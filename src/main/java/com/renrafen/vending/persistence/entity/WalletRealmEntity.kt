/*
 * Holds what the app stores about one wallet: currency and formatting, free vends per machine
 * type, feature flags, online recharge steps and limits, the service lists and the linked current
 * club. Plain fields are persisted directly. The two money values are reached only through the
 * walletCredit and walletMaxVmCredit properties, which convert to and from the private string
 * columns on every access.
 */
package com.renrafen.vending.persistence.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.math.BigDecimal

/**
 * Realm-managed wallet of the user at one brand, keyed by walletBrand. Credit and the maximum
 * machine credit are kept as decimal strings (walletCreditField, walletMaxVmCreditField) so the
 * exact value round-trips; a maximum of -1 means no limit.
 */
open class WalletRealmEntity(
    @PrimaryKey
    var walletBrand: String = ""
) : RealmObject() {
    var walletName: String? = null
    var walletCurrencyCode: String? = null
    var walletDecimalPlaces: Int = 0
    var walletCountryCode: String? = null
    var walletPromoCounter: Int? = null
    var walletTicketAutomationNetworkIssueThreshold: Int? = null
    var walletTicketAutomationRequestTimeout: Int? = null
    var walletLocalNamePrefix: String? = null
    var walletBrandLogoUrl: String? = null
    var walletMainOfficeCod: String? = null
    var walletFreeVend: Int = 0
    var walletFreeVendSnack: Int = 0
    var walletFreeVendCold: Int = 0
    var walletFreeVendMixed: Int = 0
    var walletFreeVendNonFood: Int = 0
    var walletFreeRecycle: Int = 0
    var clubUserNumGift: Int = 0
    var walletShowInAppBanner: Boolean = false
    var walletHasLoyaltySession: Boolean = false
    var walletHasCallFriendSession: Boolean = false
    var walletHasShopping: Boolean = false
    var walletHasFridgeCatalog: Boolean = false
    var walletHasCreditFridgeSupport: Boolean = false
    var walletHasMicroMarket: Boolean = false
    var walletHasCardNfc: Boolean = false
    /**
     * Defaults to the text of zero, so a new wallet reads as zero credit.
     */
    private var walletCreditField: String = BigDecimal.ZERO.toString()
    var walletMicroCreditStep: Double = 0.0
    /**
     * Defaults to the text of -1, the no-limit value, so a new wallet starts without a cap.
     */
    private var walletMaxVmCreditField: String = BigDecimal(-1).toString()
    var walletHasTicketHistory: Boolean = false
    var walletHasGenerateOtp: Boolean = false
    var walletHasVerifyOtp: Boolean = false
    var walletLastUpdate: Long = 0
    var walletCurrentFridgeReservationId: String? = null
    var walletFridgeReservationMode: String? = null
    var walletNeverShowReservationUnavailable: Boolean = false
    var walletHasTake5Service: Boolean = false
    var walletOnlineRechargeService: String? = null
    var walletOnlineRechargeServiceSupportOneClick: Boolean = false
    var walletOnlineRechargeServiceSupportTicketRealTimeRefund: Boolean = false
    var walletRechargeServiceWorksWithNotification: Boolean = false
    var walletOnlineRechargeStep: Double = 0.0
    var walletOnlineRechargeMaxStepNum: Int = 0
    var walletDefaultOnlineRechargeStep: Double? = null
    var walletPrivacyConsentThreshold: Int = 0
    var walletTicketAutomationEnabled: Boolean = false
    /**
     * Both lists start empty rather than null, so they can be iterated without a null check.
     */
    var walletServices: RealmList<WalletServicesRealmEntity> = RealmList()
    var walletServicePriorityItems: RealmList<WalletServicePriorityItemsRealmEntity> = RealmList()
    /**
     * Optional link to the stored club; it stays null when no club is set for this wallet.
     */
    var currentClubEntity: CurrentClubRealmEntity? = null

    /**
     * Each read parses the stored string again, so the scale survives. A credit stored as 2.50
     * comes back as 2.50, not 2.5.
     */
    var walletCredit: BigDecimal
        get() = BigDecimal(walletCreditField)
        set(value) {
            // BigDecimal's toString output, even in exponent form such as 1E+3, parses back
            // through the String constructor to an equal value with the same scale.
            walletCreditField = value.toString()
        }

    /**
     * Same conversion as walletCredit; a stored -1 reads back as BigDecimal -1, the no-limit mark.
     */
    var walletMaxVmCredit: BigDecimal
        get() = BigDecimal(walletMaxVmCreditField)
        set(value) {
            walletMaxVmCreditField = value.toString()
        }
}
