/*
 * Represents one support ticket as a parcelable data class extending BaseTicketModel, with all
 * fields nullable and a companion DiffUtil callback typed on TicketModel.
 */
package com.renrafen.vending.ui.support_requests_history.models

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/**
 * Only ticketProducts defaults to null; the other seven values must be passed explicitly, even
 * when null.
 */
@Parcelize
data class TicketModel(
    val ticketDate: Long?,
    val ticketType: String?,
    val ticketSubtype: String?,
    val ticketNotes: String?,
    val ticketStatus: String?,
    val ticketCreditAmount: BigDecimal?,
    val ticketSerialNumberVm: String?,
    val ticketProducts: List<FridgeSoldProducts>? = null,
) : BaseTicketModel(), Parcelable {
    /**
     * Typed on TicketModel, so it cannot compare entries of other BaseTicketModel types.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<TicketModel>() {
        override fun areItemsTheSame(
            oldItem: TicketModel,
            newItem: TicketModel
        ): Boolean {
            TODO("Not yet implemented")
        }

        override fun areContentsTheSame(
            oldItem: TicketModel,
            newItem: TicketModel
        ): Boolean {
            TODO("Not yet implemented")
        }
    }
}
