/*
 * Holds the wallet data that Gson reads from JSON. Each SerializedName key matches its property
 * name, so the JSON mapping is pinned to those strings: renaming a Kotlin property leaves the JSON
 * key the same. Money amounts such as credit and max VM credit use BigDecimal, so their decimal
 * digits stay exact. Recharge and micro-credit steps are Double. Nested club, privacy, service and
 * priority data are held in other types from this package.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can build the object through it, so any key missing from the JSON keeps its default here.
 * For example, walletDecimalPlaces stays 2 and walletFreeVend stays 0. Nullable Booleans
 * defaulting to null have three states, with null meaning the key was absent. Those defaulting to
 * false, such as walletHasShopping, read as false when absent. Properties declared val are filled
 * by Gson through reflection but cannot be reassigned from Kotlin afterwards.
 */
data class UserWalletResponse(
    @SerializedName("walletBrand")
    var walletBrand: String? = null,

    @SerializedName("walletLocalNamePrefix")
    var walletLocalNamePrefix: String? = null,

    @SerializedName("walletCredit")
    var walletCredit: BigDecimal? = null,

    @SerializedName("walletFreeVend")
    var walletFreeVend: Int = 0,

    @SerializedName("walletFreeVendCold")
    var walletFreeVendCold: Int = 0,

    @SerializedName("walletFreeVendSnack")
    var walletFreeVendSnack: Int = 0,

    @SerializedName("walletFreeVendMixed")
    var walletFreeVendMixed: Int = 0,

    @SerializedName("walletFreeVendNonFood")
    var walletFreeVendNonFood: Int = 0,

    @SerializedName("walletFreeRecycle")
    val walletFreeRecycle: Int = 0,

    @SerializedName("walletLastUpdate")
    var walletLastUpdate: Long = 0,

    @SerializedName("walletName")
    var walletName: String? = null,

    @SerializedName("walletCountryCode")
    var walletCountryCode: String? = null,

    @SerializedName("walletCurrencyCode")
    var walletCurrencyCode: String? = null,

    @SerializedName("walletDecimalPlaces")
    var walletDecimalPlaces: Int = 2,

    @SerializedName("walletOnlineRechargeStep")
    var walletOnlineRechargeStep: Double = 0.0,

    @SerializedName("walletDefaultOnlineRechargeStep")
    var walletDefaultOnlineRechargeStep: Double = 0.0,

    @SerializedName("walletOnlineRechargeMaxStepNum")
    var walletOnlineRechargeMaxStepNum: Int = 0,

    @SerializedName("walletMicroCreditStep")
    var walletMicroCreditStep: Double = 0.0,

    @SerializedName("walletSocialGiftNumber")
    var walletSocialGiftNumber: Int = 0,

    @SerializedName("walletCurrentClub")
    var walletCurrentClub: WalletCurrentClub? = null,

    @SerializedName("walletOnlineRechargeService")
    var walletOnlineRechargeService: String? = null,

    @SerializedName("walletRechargeServiceWorksWithNotification")
    var walletRechargeServiceWorksWithNotification: Boolean? = null,

    @SerializedName("walletOnlineRechargeServiceSupportOneClick")
    val walletOnlineRechargeServiceSupportOneClick: Boolean? = false,

    @SerializedName("walletHasLoyaltySession")
    var walletHasLoyaltySession: Boolean? = null,

    @SerializedName("walletHasTake5Service")
    var walletHasTake5Service: Boolean? = null,

    @SerializedName("walletHasGenerateOtp")
    var walletHasGenerateOtp: Boolean? = null,

    @SerializedName("walletHasVerifyOtp")
    var walletHasVerifyOtp: Boolean? = null,

    @SerializedName("walletHasCardNfc")
    val walletHasCardNfc: Boolean? = null,

    @SerializedName("walletShowInAppBanner")
    val walletShowInAppBanner: Boolean? = null,

    @SerializedName("walletHasMicroMarket")
    val walletHasMicroMarket: Boolean? = false,

    @SerializedName("walletHasShopping")
    var walletHasShopping : Boolean? = false,

    @SerializedName("walletServices")
    var walletServices: List<WalletServices>? = null,

    @SerializedName("walletPrivacy")
    var walletPrivacy: WalletPrivacyAndTermsModel? = null,

    @SerializedName("walletMaxVmCredit")
    var walletMaxVmCredit: BigDecimal? = null,

    @SerializedName("walletPrivacyConsentThreshold")
    val walletPrivacyConsentThreshold: Int? = null,

    @SerializedName("walletHasCallFriendSession")
    val walletHasCallFriendSession: Boolean? = false,

    @SerializedName("walletMainOfficeCod")
    var walletMainOfficeCod: String? = null,

    @SerializedName("walletBrandLogoUrl")
    var walletBrandLogoUrl: String? = null,

    @SerializedName("walletHasFridgeCatalog")
    var walletHasFridgeCatalog: Boolean? = null,

    @SerializedName("walletFridgeReservationMode")
    var walletFridgeReservationMode: String? = null,

    @SerializedName("walletCurrentFridgeReservationId")
    var walletCurrentFridgeReservationId: String? = null,

    @SerializedName("walletPromoCounter")
    var walletPromoCounter: Int? = null,

    @SerializedName("walletTicketAutomationEnabled")
    var walletTicketAutomationEnabled: Boolean? = null,

    @SerializedName("walletTicketAutomationRequestTimeout")
    var walletTicketAutomationRequestTimeout: Int = 0,

    @SerializedName("walletTicketAutomationNetworkIssueThreshold")
    var walletTicketAutomationNetworkIssueThreshold: Int = 0,

    @SerializedName("walletHasTicketHistory")
    var walletHasTicketHistory: Boolean? = false,

    @SerializedName("walletOnlineRechargeServiceSupportTicketRealTimeRefund")
    var walletOnlineRechargeServiceSupportTicketRealTimeRefund: Boolean? = false,

    @SerializedName("walletServicePriorityItems")
    var walletServicePriorityItems: List<ServicePriority>? = null,
)
