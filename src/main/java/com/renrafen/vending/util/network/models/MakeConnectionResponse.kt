package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to the request to connect to a machine by QR code.
 */
data class MakeConnectionResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null
)
