/*
 * Answer to a PIN change: result, message and errorCode, all nullable strings.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class ChangePinCodeResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null
)
