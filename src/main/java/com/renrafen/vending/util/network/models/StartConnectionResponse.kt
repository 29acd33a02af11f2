/*
 * Holds the decoded reply of the start-connection call as immutable data classes that Gson fills
 * by matching each @SerializedName key to a JSON field. The nested types model the list and object
 * members of that reply. Callers read the wallet counters, payment methods, services and the
 * optional promo or pending-payment blocks from the built object rather than changing it. Gson
 * does not run this constructor, since the class has no no-argument constructor. So when a key is
 * absent, its Int, Long or Boolean property is left at zero or false, not reported as missing.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.util.HashMap

// Oggetto di risposta alla chiamata startconnection
data class StartConnectionResponse(
    @SerializedName("activeVmServices") val activeVmServices: List<VmService>,
    @SerializedName("activeWelfareServices") val activeWelfareServices: List<WelfareService>,
    @SerializedName("paymentMethods") val paymentMethods: List<PaymentMethodResponse>,
    @SerializedName("message") val message: String?,
    @SerializedName("result") val result: String?,
    @SerializedName("sessionToken") val sessionToken: Long,
    @SerializedName("walletCredit") val walletCredit: BigDecimal?,
    @SerializedName("walletFreeRecycle") val walletFreeRecycle: Int,
    @SerializedName("walletFreeVendCold") val walletFreeVendCold: Int,
    @SerializedName("walletFreeVendMixed") val walletFreeVendMixed: Int,
    @SerializedName("walletFreeVendNonFood") val walletFreeVendNonFood: Int,
    @SerializedName("walletFreeVendSnack") val walletFreeVendSnack: Int,
    @SerializedName("walletFreeVendWarm") val walletFreeVendWarm: Int,
    @SerializedName("toUseCustomPrices") val toUseCustomPrices: Boolean,
    @SerializedName("fridgeDoorLockedTime") val fridgeDoorLockedTime: Int?,
    @SerializedName("remainingPayment") val remainingPayment: RemainingPayment?,
    @SerializedName("fridgeReservationId") val fridgeReservationId: String?,
    @SerializedName("vmTypeCod") val vmTypeCod: Int? = null,
    @SerializedName("vendOffline") val vendOffline: String?,
    @SerializedName("offlineTimeout") val offlineTimeout: String?,
    @SerializedName("activePromo") val activePromo: ActivePromo?,
    @SerializedName("freeVendPriority") val freeVendPriority: Boolean?,
    @SerializedName("logoUrl") val logoUrl: String? = null,
    @SerializedName("welfareServiceProfileId") val welfareServiceProfileId: String? = null
) {
    // One active vending-machine service; vmServiceSelections keeps the string keys and integer
    // values exactly as sent, and as a java.util.HashMap it keeps no key order.
    data class VmService(
        @SerializedName("vmServiceMessage") val vmServiceMessage: String,
        @SerializedName("vmServiceSelections") val vmServiceSelections: HashMap<String, Int>,
        @SerializedName("vmServiceType") val vmServiceType: String
    )

    // Members typed nullable tolerate a missing JSON key; welfareServiceProfileId here is a
    // per-service value, distinct from the response's top-level property with the same key.
    data class WelfareService(
        @SerializedName("welfareServiceId") val welfareServiceId: Int,
        @SerializedName("welfareServiceName") val welfareServiceName: String,
        @SerializedName("welfareServiceType") val welfareServiceType: String,
        @SerializedName("welfareServiceMessage") val welfareServiceMessage: String,
        @SerializedName("welfareServiceVmSelections") val welfareServiceVmSelections: List<String>?,
        @SerializedName("welfareServiceDiscountPerc") val welfareServiceDiscountPerc: Int?,
        @SerializedName("welfareServiceExpireTime") val welfareServiceExpireTime: Long?,
        @SerializedName("welfareServiceIcon") val welfareServiceIcon: String?,
        @SerializedName("welfareServiceProfileDes") val welfareServiceProfileDes: String,
        @SerializedName("welfareServiceProfileId") val welfareServiceProfileId: String? = null,
        @SerializedName("welfareServiceRemainingValue") val welfareServiceRemainingValue: Double?
    )

    // Carries its own sessionToken, separate from the response's top-level sessionToken, together
    // with bleAddress and paymentMethodType as plain strings.
    data class RemainingPayment(
        @SerializedName("bleAddress") val bleAddress: String,
        @SerializedName("sessionToken") val sessionToken: Long,
        @SerializedName("paymentMethodType") val paymentMethodType: String
    )

    // Every promo member is nullable, and promoDiscountPerc is typed as a String rather than a
    // number, so any arithmetic on it needs parsing first.
    data class ActivePromo(
        @SerializedName("promoId") val promoId: Int?,
        @SerializedName("promoType") val promoType: String?,
        @SerializedName("promoDiscountPerc") val promoDiscountPerc: String?,
        @SerializedName("promoTitle") val promoTitle: String?,
        @SerializedName("promoDescription") val promoDescription: String?
    )
}
