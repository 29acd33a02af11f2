/*
 * Gson model of the finalize answer. Every property defaults to null, so a key missing from the
 * JSON leaves null rather than failing.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to an Adyen finalize: on "OK" the merchant reference and the new wallet credit, otherwise
 * the Adyen error.
 */
data class AdyenFinalizeResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("merchantReference")
    val merchantReference: String? = null,
    @SerializedName("walletCredit")
    val walletCredit: Double? = null,
    @SerializedName("error")
    val error: AdyenError? = null
) {
    /**
     * Nested error payload, which per the class comment applies when result is not "OK"; its code
     * and message can each be null.
     */
    data class AdyenError(
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("message")
        val message: String? = null
    )
}
