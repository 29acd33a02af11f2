package com.renrafen.vending.model

import com.renrafen.vending.model.singlerow.BreakTimeSlotRow
import com.renrafen.vending.util.network.models.BreakStatusResponse.BreakAreasData.BreakArea
import java.io.Serializable

/**
 * A break-area time slot chosen by the user and not yet booked.
 */
data class PendingBreakReservation(val timeSlot: BreakTimeSlotRow, val breakArea: BreakArea) : Serializable
