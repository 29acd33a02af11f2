/*
 * Gson target for the OTP check reply, where every field may be missing and stay null.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class VerifyOtpResponse(
    @SerializedName("message")
    val message: String?,

    @SerializedName("result")
    val result: String?,

    @SerializedName("walletCredit")
    val walletCredit: BigDecimal?
)
