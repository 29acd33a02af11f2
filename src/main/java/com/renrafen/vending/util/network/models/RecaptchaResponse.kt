package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Whether the server wants a reCAPTCHA check (status "ACTIVE") and the site key to run it with.
 */
data class RecaptchaResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("recaptchaSiteKey")
    val recaptchaSiteKey: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null
)
