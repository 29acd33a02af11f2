/*
 * Gson target for the full detail of a fridge product: description, image, list and discounted
 * price with the discount percent, expiry, remaining stock, category color, ingredients, allergens
 * as text and as a list, indications and the sites where it is found.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * All fields default to null, so any missing key leaves its field null; prices are BigDecimal,
 * fridgeProductDiscountPerc is an Int and fridgeProductExpireTime a Long.
 */
data class FridgeProductListDetailResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeProductDes")
    val fridgeProductDes: String? = null,
    @SerializedName("fridgeProductURLImage")
    val fridgeProductURLImage: String? = null,
    @SerializedName("fridgeProductPrice")
    val fridgeProductPrice: BigDecimal? = null,
    @SerializedName("fridgeProductDiscountedPrice")
    val fridgeProductDiscountedPrice: BigDecimal? = null,
    @SerializedName("fridgeProductDiscountPerc")
    val fridgeProductDiscountPerc: Int? = null,
    @SerializedName("fridgeProductExpireTime")
    val fridgeProductExpireTime: Long? = null,
    @SerializedName("fridgeProductRemainingQuantity")
    val fridgeProductRemainingQuantity: Int? = null,
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String? = null,
    @SerializedName("fridgeProductIngredients")
    val fridgeProductIngredients: String? = null,
    @SerializedName("fridgeProductAllergens")
    val fridgeProductAllergens: String? = null,
    @SerializedName("fridgeProductAllergensList")
    val fridgeProductAllergensList: List<AllergeneList>? = null,
    @SerializedName("productIndicationsList")
    val productIndicationsList: List<ProductIndications>? = null,
    @SerializedName("fridgeProductSitesList")
    val fridgeProductSitesList: List<FridgeProductSite>? = null
)
