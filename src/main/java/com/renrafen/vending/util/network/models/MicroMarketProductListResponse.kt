/*
 * Gson target for a micro market's products, each a MicroMarketShoppingCartDetail; the list is
 * null when absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class MicroMarketProductListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("microMarketProductsList")
    val microMarketProductsList: List<MicroMarketShoppingCartDetail>? = null
)
