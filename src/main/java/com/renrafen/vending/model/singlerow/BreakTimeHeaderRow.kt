package com.renrafen.vending.model.singlerow

import java.util.Date

/**
 * The slots of one hour of a day, under a header showing that hour.
 */
data class BreakTimeHeaderRow(
    val startDate: Date,
    val textToShow: String,
    val timeSlots: ArrayList<BreakTimeSlotRow>
)
