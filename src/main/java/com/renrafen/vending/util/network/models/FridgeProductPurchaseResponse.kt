/*
 * A purchased product's description and amount; both are non-null with no default.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class FridgeProductPurchaseResponse(
    @SerializedName("productDes")
    val productDes: String,
    @SerializedName("productAmount")
    val productAmount: BigDecimal
)
