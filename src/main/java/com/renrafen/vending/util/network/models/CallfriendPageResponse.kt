/*
 * Response of the callfriend page: userGuestRegisteredNum, typeReward and callerMessage are
 * non-null with defaults 0 or empty string, which stay when the JSON omits those keys; the rest
 * read as null when absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class CallfriendPageResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("callerCod")
    val callerCod: String? = null,
    @SerializedName("userGuestRegisteredNum")
    val userGuestRegisteredNum: Int = 0,
    @SerializedName("bonusReceived")
    val bonusReceived: String? = null,
    @SerializedName("typeReward")
    val typeReward: String = "",
    @SerializedName("callerHowWorkMessage")
    val callerHowWorkMessage: String? = null,
    @SerializedName("callerMessage")
    val callerMessage: String = ""
)
