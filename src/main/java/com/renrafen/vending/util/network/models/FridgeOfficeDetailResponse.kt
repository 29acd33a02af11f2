/*
 * Gson target for an office's fridge catalogue: the office, allergens, product categories,
 * reservable products and the cart total.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Only result and message have defaults; fridgeCartTotalAmount is a Double here, while the
 * checkout responses carry totals as BigDecimal.
 */
data class FridgeOfficeDetailResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeOffice")
    val fridgeOffice: FridgeUserOfficeList,
    @SerializedName("fridgeAllergenesList")
    val fridgeAllergenesList: List<AllergeneList>?,
    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeReservationProduct>?,
    @SerializedName("fridgeProductCategoriesList")
    val fridgeProductCategoriesList: List<FridgeProductCategoriesList>?,
    @SerializedName("fridgeCartTotalAmount")
    val fridgeCartTotalAmount: Double?
)
