/*
 * Splits tickets into open and closed lists, either of which may be null when absent.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class TicketHistoryResponse(
    @SerializedName("openTickets")
    val openTickets: List<TicketItem>?,
    @SerializedName("closedTickets")
    val closedTickets: List<TicketItem>?
) : Parcelable
