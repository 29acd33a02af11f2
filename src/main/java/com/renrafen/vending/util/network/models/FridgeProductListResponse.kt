/*
 * Gson target for a fridge catalogue: the user's office, its products as FridgeProductList and the
 * product categories, each null when absent.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class FridgeProductListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("userOffice")
    val userOffice: FridgeUserOfficeList? = null,
    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeProductList>? = null,
    @SerializedName("fridgeProductCategoriesList")
    val fridgeProductCategoriesList: List<FridgeProductCategoriesList>? = null
)
