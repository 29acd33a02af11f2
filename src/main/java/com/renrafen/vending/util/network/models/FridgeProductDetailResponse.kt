/*
 * Gson target for one product lookup, answered with result and message plus the product's fields.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Unlike FridgeProductResponse, every field is nullable with a null default, so a reply holding
 * only result and message still parses and leaves the product fields null; the price is
 * BigDecimal.
 */
data class FridgeProductDetailResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    // the product read from the barcode (as a fridge cart's product lines: FridgeProductResponse)
    @SerializedName("fridgeProdCod")
    val fridgeProdCod: String? = null,
    @SerializedName("fridgeProdDes")
    val fridgeProdDes: String? = null,
    @SerializedName("fridgeProdImgUrl")
    val fridgeProdImgUrl: String? = null,
    @SerializedName("fridgeProdPrice")
    val fridgeProdPrice: BigDecimal? = null,
    @SerializedName("fridgeProdQuantity")
    val fridgeProdQuantity: Int? = null
)
