package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to a registration: "ko" with a message and an error code, or the wait before the SMS code may be asked again.
 */
data class UserRegistrationResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("smsGetTimeout")
    val smsGetTimeout: Long? = null
)
