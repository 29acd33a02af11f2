/*
 * Defines a header row for the single-row notification list that carries one Int in
 * notificationText and can be passed through a Parcel.
 */
package com.renrafen.vending.model.singlerow

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.renrafen.vending.ui.transaction_history.models.TransactionHeaderModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationHeaderModel(
    var notificationText: Int,
) : BaseSingleRowNotification(),
    Parcelable {

    companion object DiffCallback : DiffUtil.ItemCallback<TransactionHeaderModel>() {

        override fun areItemsTheSame(
            oldItem: TransactionHeaderModel,
            newItem: TransactionHeaderModel
        ): Boolean {
            TODO("Not yet implemented")
        }

        override fun areContentsTheSame(
            oldItem: TransactionHeaderModel,
            newItem: TransactionHeaderModel
        ): Boolean {
            TODO("Not yet implemented")
        }
    }
}
