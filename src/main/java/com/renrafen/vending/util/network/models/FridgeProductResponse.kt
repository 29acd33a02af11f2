package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * One product line of a fridge shopping cart: code, description, image, unit price and quantity.
 */
data class FridgeProductResponse(
    @SerializedName("fridgeProdCod") val fridgeProdCod: String,
    @SerializedName("fridgeProdDes") val fridgeProdDes: String,
    @SerializedName("fridgeProdImgUrl") val fridgeProdImgUrl: String?,
    @SerializedName("fridgeProdPrice") val fridgeProdPrice: BigDecimal,
    @SerializedName("fridgeProdQuantity") val fridgeProdQuantity: Int
)
