/*
 * Gson target for the user's reservations as FridgeReservationItem entries; the list is null when
 * the key is missing.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class FridgeReservationListResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("fridgeReservationsList")
    val fridgeReservationsList: List<FridgeReservationItem>? = null
)
