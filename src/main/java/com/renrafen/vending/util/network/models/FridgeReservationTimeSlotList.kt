package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * A delivery time slot: its id and its start and end, in epoch milliseconds.
 */
data class FridgeReservationTimeSlotList(
    @SerializedName("timeSlotId")
    val timeSlotId: Long,
    @SerializedName("timeSlotStartTime")
    val timeSlotStartTime: Long,
    @SerializedName("timeSlotEndTime")
    val timeSlotEndTime: Long
)
