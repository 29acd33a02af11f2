/*
 * Holds the reply to a request to pay a purchase's remaining amount. Every field is nullable but
 * has no default, so each must be passed when built in Kotlin.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class PurchasePayRemainingResponse(
    @SerializedName("result")
    val result: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("onlinePaymentService")
    val onlinePaymentService: String?,
    @SerializedName("remainingAmount")
    val remainingAmount: BigDecimal?,
    @SerializedName("xPayParameters")
    val xPayParameters: XpayParameters?,
)
