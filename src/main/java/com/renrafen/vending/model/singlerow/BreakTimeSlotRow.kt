package com.renrafen.vending.model.singlerow

import java.io.Serializable

/**
 * One bookable time slot of a break area, as shown in the slot grid.
 */
data class BreakTimeSlotRow(
    val startTime: Long,
    val endTime: Long,
    val available: Boolean,
    val textToShow: String,
    val showLoyalty: Boolean,
    val capacity: String
) : Serializable
