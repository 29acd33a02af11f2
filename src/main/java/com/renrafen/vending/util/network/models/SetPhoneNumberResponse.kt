package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to setting the phone number: "ko" with a message and an error code, or how many hours the sent pin code stays valid.
 */
data class SetPhoneNumberResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("pinCodeValidityHours")
    val pinCodeValidityHours: Int? = null
)
