package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * A service of the wallet (sale point) with its name and icon. isLastIcon marks the extra tile the
 * privacy screen appends after the real services; it does not come from the server.
 */
data class WalletServices(
    @SerializedName("walletServiceName")
    val walletServiceName: String? = null,
    @SerializedName("walletServiceIcon")
    val walletServiceIcon: String? = null,
    val isLastIcon: Boolean = false
)
