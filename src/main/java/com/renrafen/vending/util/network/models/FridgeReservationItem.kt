package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * An open reservation of the user: where and when to collect it and how many of its products were
 * refunded or taken.
 */
data class FridgeReservationItem(
    @SerializedName("fridgeReservationId")
    val fridgeReservationId: Int,
    @SerializedName("fridgeReservationLocation")
    val fridgeReservationLocation: String?,
    @SerializedName("fridgeReservationTimeSlot")
    val fridgeReservationTimeSlot: FridgeReservationTimeSlotList?,
    @SerializedName("fridgeReservationProductsNum")
    val fridgeReservationProductsNum: Int,
    @SerializedName("fridgeReservationRefundProductsNum")
    val fridgeReservationRefundProductsNum: Int,
    @SerializedName("fridgeReservationTakenProductsNum")
    val fridgeReservationTakenProductsNum: Int
)
