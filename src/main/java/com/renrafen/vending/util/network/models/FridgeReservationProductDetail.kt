package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * A product of a reservation: the pieces ordered, refunded and already taken from the fridge.
 */
data class FridgeReservationProductDetail(
    @SerializedName("fridgeProductCod")
    val fridgeProductCod: String,
    @SerializedName("fridgeProductDes")
    val fridgeProductDes: String,
    @SerializedName("fridgeProductImgUrl")
    val fridgeProductImgUrl: String?,
    @SerializedName("fridgeProductQuantity")
    val fridgeProductQuantity: Int,
    @SerializedName("fridgeProductRefundQuantity")
    val fridgeProductRefundQuantity: Int?,
    @SerializedName("fridgeProductTakenQuantity")
    val fridgeProductTakenQuantity: Int?,
    @SerializedName("fridgeProductCategoryCod")
    val fridgeProductCategoryCod: String?,
    @SerializedName("fridgeProductCategoryDes")
    val fridgeProductCategoryDes: String?,
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String?
)
