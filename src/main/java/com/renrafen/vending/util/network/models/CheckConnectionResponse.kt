package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * State of a machine connection by QR code ("CONNECTING", "CONNECTED", "DISCONNECTED"...), when to check again (ms) and the wallet after the purchase.
 */
data class CheckConnectionResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("connectionStatus")
    val connectionStatus: String? = null,
    @SerializedName("nextCallPeriod")
    val nextCallPeriod: Long? = null,
    @SerializedName("wallet")
    val wallet: WalletConnection? = null,
    @SerializedName("welfareServiceRemainingValue")
    val welfareServiceRemainingValue: Double? = null
)
