package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Wallet values carried by a notification, copied onto the stored wallet of the same brand.
 */
data class WalletNotificationModel(
    @SerializedName("walletBrand")
    val walletBrand: String? = null,
    @SerializedName("walletCredit")
    val walletCredit: BigDecimal? = null,
    @SerializedName("walletFreeVend")
    val walletFreeVend: Int = 0,
    @SerializedName("walletFreeVendCold")
    val walletFreeVendCold: Int = 0,
    @SerializedName("walletFreeVendMixed")
    val walletFreeVendMixed: Int = 0,
    @SerializedName("walletFreeVendNonFood")
    val walletFreeVendNonFood: Int = 0,
    @SerializedName("walletFreeVendSnack")
    val walletFreeVendSnack: Int = 0,
    @SerializedName("walletFreeRecycle")
    val walletFreeRecycle: Int = 0,
    @SerializedName("walletLastUpdate")
    val walletLastUpdate: Long = 0
)
