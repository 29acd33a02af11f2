package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to the check of a Facebook account: the phone number of the user it belongs to, if any.
 */
data class CheckFbResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("userPhoneNumber")
    val userPhoneNumber: String? = null
)
