/*
 * Wraps three Int values as a transaction-history list item that can be passed through a Parcel.
 * Its companion doubles as the DiffUtil comparator for lists of these items. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.models

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel

data class QrCodeScanTagModel(
    val icon: Int,
    val title: Int,
    val subtitle: Int,
    ) :
    BaseTransactionHistoryModel(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(icon)
        dest.writeInt(title)
        dest.writeInt(subtitle)
    }

    companion object DiffCallback : DiffUtil.ItemCallback<QrCodeScanTagModel>() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QrCodeScanTagModel> {

            // Reads back in the order writeToParcel wrote: icon, title, subtitle. Reordering
            // either side silently swaps the values.
            override fun createFromParcel(parcel: Parcel) = QrCodeScanTagModel(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = Array<QrCodeScanTagModel?>(size) { null }
        }

        /**
         * Identity is full data-class equality. A change in any field is therefore seen as a
         * removal plus an insertion, not an in-place update.
         */
        override fun areItemsTheSame(
            oldItem: QrCodeScanTagModel,
            newItem: QrCodeScanTagModel
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: QrCodeScanTagModel,
            newItem: QrCodeScanTagModel
        ) = oldItem == newItem
    }
}
