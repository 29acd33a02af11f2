/*
 * Represents a header row in the transaction history list holding a single Int, with Parcelable
 * support on top of BaseTransactionHistoryModel; the CREATOR companion restores it from the one
 * int that writeToParcel writes.
 */
package com.renrafen.vending.ui.transaction_history.models

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

/**
 * Equality and hashCode come from the data class and cover only transactionHeaderText, so two
 * headers with the same value compare equal.
 */
data class TransactionHeaderModel(var transactionHeaderText: Int) : Parcelable, BaseTransactionHistoryModel() {

    class DiffCallback : DiffUtil.ItemCallback<TransactionHeaderModel>() {
        override fun areItemsTheSame(oldItem: TransactionHeaderModel, newItem: TransactionHeaderModel): Boolean {
            TODO("Not yet implemented")
        }

        override fun areContentsTheSame(oldItem: TransactionHeaderModel, newItem: TransactionHeaderModel): Boolean {
            TODO("Not yet implemented")
        }
    }


    companion object CREATOR : Parcelable.Creator<TransactionHeaderModel> {
        val DiffCallback = TransactionHeaderModel.DiffCallback()

        override fun createFromParcel(parcel: Parcel): TransactionHeaderModel {
            return TransactionHeaderModel(parcel)
        }

        override fun newArray(size: Int): Array<TransactionHeaderModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads back the single int, so any change to writeToParcel must be mirrored here.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(transactionHeaderText)
    }

    override fun describeContents(): Int {
        return 0
    }


}
