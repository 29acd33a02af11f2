/*
 * Server answer for one retailer page: its detail, products, per-product quantity cap and unit fee
 * with its label. Only result and message have defaults, and every other field is a required
 * constructor parameter, so building one in code needs them all.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class ShoppingRetailerDetailResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("retailerDetail")
    val retailerDetail: ShoppingCatalogRetailerDetail,
    @SerializedName("retailerProducts")
    val retailerProducts: List<ShoppingCatalogRetailerProduct>,
    @SerializedName("maxProductQuantity")
    val maxProductQuantity: Int,
    @SerializedName("purchaseFeeLabel")
    val purchaseFeeLabel: String,
    @SerializedName("purchaseUnitFee")
    val purchaseUnitFee: Double
)
