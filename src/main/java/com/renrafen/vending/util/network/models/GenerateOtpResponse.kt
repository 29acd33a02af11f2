/*
 * Gson target for the generated otp string, with result and message; all null by default.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class GenerateOtpResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("otp")
    val otp: String? = null
)
