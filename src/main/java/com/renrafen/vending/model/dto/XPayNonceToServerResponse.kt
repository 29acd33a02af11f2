/*
 * Gson parses the answer into immutable values; every field defaults to null, so a missing key
 * reads as null rather than failing the parse.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to an XPay finalize: on "OK" the payment id and the new wallet credit, otherwise the
 * XPay error.
 */
data class XPayNonceToServerResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("paymentId")
    val paymentId: String? = null,
    @SerializedName("walletCredit")
    val walletCredit: Double? = null,
    @SerializedName("error")
    val error: XPayError? = null
) {
    /**
     * Nested holder for the XPay error; only its code key is read from the error object.
     */
    data class XPayError(
        @SerializedName("code")
        val code: String? = null
    )
}
