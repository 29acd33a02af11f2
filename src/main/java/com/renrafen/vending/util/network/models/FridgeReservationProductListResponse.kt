/*
 * Gson target for the products that can be reserved in one fridge, with the fridge title, subtitle
 * and office, allergens, categories and the cart total.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * fridgeTitle and fridgeOfficeDes are non-null with no default, and the total is a Double.
 */
data class FridgeReservationProductListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeTitle")
    val fridgeTitle: String,
    @SerializedName("fridgeSubtitle")
    val fridgeSubtitle: String?,
    @SerializedName("fridgeOfficeDes")
    val fridgeOfficeDes: String,
    @SerializedName("fridgeAllergenesList")
    val fridgeAllergenesList: List<AllergeneList>?,
    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeReservationProduct>?,
    @SerializedName("fridgeProductCategoriesList")
    val fridgeProductCategoriesList: List<FridgeProductCategoriesList>?,
    @SerializedName("fridgeCartTotalAmount")
    val fridgeCartTotalAmount: Double?
)
