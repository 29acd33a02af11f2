/*
 * Gson target for one office reservation: its office and time slot, counts of products ordered,
 * refunded and taken, whether it can be cancelled, and the products grouped by state.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Products in preparation and cancelled ones come as flat FridgeReservationProductDetail lists,
 * while ready and taken ones come grouped per fridge as FridgeReservationReadyProductDetail, each
 * holding that fridge's title and products; only result and message have defaults.
 */
data class FridgeOfficeReservationDetailResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeReservationId")
    val fridgeReservationId: Int,
    @SerializedName("fridgeOffice")
    val fridgeOffice: FridgeUserOfficeList,
    @SerializedName("fridgeReservationProductsNum")
    val fridgeReservationProductsNum: Int,
    @SerializedName("fridgeReservationRefundProductsNum")
    val fridgeReservationRefundProductsNum: Int,
    @SerializedName("fridgeReservationTakenProductsNum")
    val fridgeReservationTakenProductsNum: Int,
    @SerializedName("fridgeReservationCancellable")
    val fridgeReservationCancellable: Boolean,
    @SerializedName("fridgeReservationTimeSlot")
    val fridgeReservationTimeSlot: FridgeReservationTimeSlotList?,
    @SerializedName("fridgeReservationInPreparationProducts")
    val fridgeReservationInPreparationProducts: List<FridgeReservationProductDetail>?,
    @SerializedName("fridgeReservationReadyProducts")
    val fridgeReservationReadyProducts: List<FridgeReservationReadyProductDetail>?,
    @SerializedName("fridgeReservationCancelledProducts")
    val fridgeReservationCancelledProducts: List<FridgeReservationProductDetail>?,
    @SerializedName("fridgeReservationTakenProducts")
    val fridgeReservationTakenProducts: List<FridgeReservationReadyProductDetail>?
)
