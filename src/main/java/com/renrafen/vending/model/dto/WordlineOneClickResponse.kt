package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to a one-click payment: the page where the user confirms it (3-D Secure) and the payment's id.
 */
data class WordlineOneClickResponse(
    @SerializedName("secureUrl")
    val secureUrl: String = "",
    @SerializedName("paymentId")
    val paymentId: String? = null
)
