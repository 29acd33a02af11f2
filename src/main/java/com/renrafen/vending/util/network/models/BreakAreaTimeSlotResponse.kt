/*
 * Gson maps a break area response here: its title, its description and the list of its time slots,
 * each bound by its SerializedName key.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class BreakAreaTimeSlotResponse(
    @SerializedName("breakAreaDescription")
    val breakAreaDescription: String,
    @SerializedName("breakAreaTitle")
    val breakAreaTitle: String,
    @SerializedName("breakAreaTimeSlotList")
    val breakAreaTimeSlotList: List<BreakAreaTimeSlot>,
) {

    /**
     * One slot, with start and end times as Long values plus capacity, availability and loyalty
     * flags.
     */
    data class BreakAreaTimeSlot(
        @SerializedName("slotAvailable")
        val slotAvailable: Boolean,
        @SerializedName("slotEndTime")
        val slotEndTime: Long,
        @SerializedName("slotStartTime")
        val slotStartTime: Long,
        @SerializedName("slotCapacity")
        val slotCapacity: Int,
        @SerializedName("slotLoyaltyEnabled")
        val slotLoyaltyEnabled: Boolean
    )
}
