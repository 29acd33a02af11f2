package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Wallet values the server returns while a machine connection by QR code is checked.
 */
data class WalletConnection(
    @SerializedName("walletCredit")
    val walletCredit: Double? = null,
    @SerializedName("walletFreeVend")
    val walletFreeVend: Int? = null,
    @SerializedName("walletFreeVendCold")
    val walletFreeVendCold: Int? = null,
    @SerializedName("walletFreeVendMixed")
    val walletFreeVendMixed: Int? = null,
    @SerializedName("walletFreeVendNoFood")
    val walletFreeVendNoFood: Int? = null,
    @SerializedName("walletFreeVendSnack")
    val walletFreeVendSnack: Int? = null,
    @SerializedName("walletFreeRecycle")
    val walletFreeRecycle: Int? = null
)
