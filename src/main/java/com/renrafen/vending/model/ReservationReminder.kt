package com.renrafen.vending.model

/**
 * A scheduled reminder (its work id) for a break-area reservation.
 */
data class ReservationReminder(val workId: String, val reservationId: String, val breakAreaName: String?)
