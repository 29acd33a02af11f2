package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * A product of a paid cart: its name, picture, category and the price of all its pieces.
 */
data class FridgeCartProductListResponse(
    @SerializedName("fridgeProductCod")
    val fridgeProductCod: String?,
    @SerializedName("fridgeProductDes")
    val fridgeProductDes: String,
    @SerializedName("fridgeProductImgUrl")
    val fridgeProductImgUrl: String?,
    @SerializedName("fridgeProductQuantity")
    val fridgeProductQuantity: Int?,
    @SerializedName("fridgeProductTotalPrice")
    val fridgeProductTotalPrice: BigDecimal,
    @SerializedName("fridgeProductCategoryCod")
    val fridgeProductCategoryCod: String?,
    @SerializedName("fridgeProductCategoryDes")
    val fridgeProductCategoryDes: String?,
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String?
)
