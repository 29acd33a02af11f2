/*
 * Carries a micro market shopping cart reply mapped from JSON through Gson keys: serial number,
 * name, message, cart total and detail lines.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Only the total is non-nullable.
 */
data class MicroMarketShoppingCartResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("microMarketSerialNumber")
    val microMarketSerialNumber: String?,
    @SerializedName("microMarketName")
    val microMarketName: String?,
    @SerializedName("microMarketShoppingCartTotalAmount")
    val microMarketShoppingCartTotalAmount: Double,
    @SerializedName("microMarketShoppingCartDetail")
    val microMarketShoppingCartDetail: List<MicroMarketShoppingCartDetail>?
)
