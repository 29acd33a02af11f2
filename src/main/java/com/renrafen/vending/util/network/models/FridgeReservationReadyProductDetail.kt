package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The products of an office reservation that are ready in one fridge, with that fridge's name.
 */
data class FridgeReservationReadyProductDetail(
    @SerializedName("fridgeTitle")
    val fridgeTitle: String?,
    @SerializedName("fridgeSubtitle")
    val fridgeSubtitle: String?,
    @SerializedName("fridgeProducts")
    val fridgeProducts: List<FridgeReservationProductDetail>?
)
