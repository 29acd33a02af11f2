/*
 * Gson target for one fridge reservation: location, time slot, counts of products ordered,
 * refunded and taken, fridge title, whether it is cancellable and its product lines.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Only result and message have defaults; the time slot and product list are declared non-null,
 * while fridgeReservationCancellable is a nullable Boolean, unlike the non-null flag in
 * FridgeOfficeReservationDetailResponse.
 */
data class FridgeReservationDetailResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeReservationId")
    val fridgeReservationId: Int,
    @SerializedName("fridgeReservationLocation")
    val fridgeReservationLocation: String?,
    @SerializedName("fridgeReservationTimeSlot")
    val fridgeReservationTimeSlot: FridgeReservationTimeSlotList,
    @SerializedName("fridgeReservationProductsNum")
    val fridgeReservationProductsNum: Int,
    @SerializedName("fridgeReservationRefundProductsNum")
    val fridgeReservationRefundProductsNum: Int,
    @SerializedName("fridgeReservationTakenProductsNum")
    val fridgeReservationTakenProductsNum: Int,
    @SerializedName("fridgeTitle")
    val fridgeTitle: String?,
    @SerializedName("fridgeReservationCancellable")
    val fridgeReservationCancellable: Boolean?,
    @SerializedName("fridgeReservationProducts")
    val fridgeReservationProducts: List<FridgeReservationProductDetail>
)
