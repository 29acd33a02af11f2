package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Answer to a booking or a cancellation: the reservation id when one was created, a message when
 * the server refused.
 */
data class BreakReservationResponse(
    @SerializedName("reservationId")
    val reservationId: Int? = null,
    @SerializedName("message")
    val message: String? = null
)
