/*
 * Gson target for a fridge shopping cart: its id, BigDecimal total and FridgeProductResponse
 * lines, all null by default, so a reply with only result and message still parses.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class FridgeShoppingCartResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("shoppingCartId")
    val shoppingCartId: Int? = null,
    @SerializedName("shoppingCartTotalAmount")
    val shoppingCartTotalAmount: BigDecimal? = null,
    @SerializedName("shoppingCartDetail")
    val shoppingCartDetail: List<FridgeProductResponse>? = null
)
