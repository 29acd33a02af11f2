package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to a request for a new pin code: whether it went by e-mail (and to which masked address) and how many hours it stays valid.
 */
data class NewVerificationCodeResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("pinCodeSentByEmail")
    val isPinCodeSentByEmail: Boolean = false,
    @SerializedName("userEmail")
    val userEmail: String? = null,
    @SerializedName("pinCodeValidityHours")
    val pinCodeValidityHours: Int? = null
)
