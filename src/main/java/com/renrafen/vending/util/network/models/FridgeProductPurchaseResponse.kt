package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class FridgeProductPurchaseResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("productDes")
    val productDes: String = "",
    @SerializedName("productAmount")
    val productAmount: BigDecimal = BigDecimal.ZERO
)
