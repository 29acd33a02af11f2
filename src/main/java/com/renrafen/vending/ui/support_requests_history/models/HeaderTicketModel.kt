/*
 * Holds header text in a parcelable data class extending BaseTicketModel, with a companion
 * DiffUtil item callback typed on that base class.
 */
package com.renrafen.vending.ui.support_requests_history.models

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeaderTicketModel(
    val headerText: String
) : BaseTicketModel(), Parcelable {
    /**
     * Because it is typed on the base class, a HeaderTicketModel and a TicketModel can be passed
     * to it in one call.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<BaseTicketModel>() {
        override fun areItemsTheSame(
            oldItem: BaseTicketModel,
            newItem: BaseTicketModel
        ): Boolean {
            TODO("Not yet implemented")
        }

        override fun areContentsTheSame(
            oldItem: BaseTicketModel,
            newItem: BaseTicketModel
        ): Boolean {
            TODO("Not yet implemented")
        }
    }
}
