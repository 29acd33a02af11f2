/*
 * Request body for a break reservation: breakAreaId, reservationId and the Long slot start and end
 * times default to null, but status has no default, so it must always be given, usually by name
 * since it follows defaulted parameters.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class BreakReservationRequest(
    context: Context,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("breakAreaId")
    val breakAreaId: Int? = null,
    @SerializedName("slotEndTime")
    val slotEndTime: Long? = null,
    @SerializedName("slotStartTime")
    val slotStartTime: Long? = null,
    @SerializedName("reservationId")
    val reservationId: Int? = null,
    @SerializedName("status")
    val status: String?
) : BaseRequestContext(context)
