package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class FridgeShoppingCartResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("shoppingCartId")
    val shoppingCartId: Int? = null
)
