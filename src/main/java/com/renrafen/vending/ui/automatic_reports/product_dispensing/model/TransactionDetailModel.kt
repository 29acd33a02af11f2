/*
 * Parcelable row model for the detail list. writeToParcel and CREATOR must read and write the
 * fields in the same order. Each nullable Boolean or Long is preceded by an int flag that says
 * whether a value follows. DiffCallback relies on data-class equality, which covers every
 * constructor field, including the mutable ones.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import java.math.BigDecimal

data class TransactionDetailModel(
    val ticketIssueId: String,
    var title: String,
    val isNoteMandatory: Boolean = false,
    var isChecked: Boolean? = false,
    var isFridgeReport: Boolean = false,
    var productTag: String? = null,
    var productImageUrl: String? = null,
    var productPrice: BigDecimal? = null,
    var sessionToken: Long? = null
): BaseTransactionHistoryModel(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ticketIssueId)
        dest.writeString(title)
        dest.writeInt(if (isNoteMandatory) 1 else 0)

        // The flag encoding gives null → 0, true → 1,1, and false → 1,0, so the reader knows
        // whether a second int follows.
        if (isChecked != null) {
            dest.writeInt(1)
            dest.writeInt(if (isChecked!!) 1 else 0)
        }
        else {
            dest.writeInt(0)
        }

        dest.writeInt(if (isFridgeReport) 1 else 0)
        dest.writeString(productTag)
        dest.writeString(productImageUrl)
        // BigDecimal is Serializable, and a null price is written and read back as null.
        dest.writeSerializable(productPrice)

        if (sessionToken != null) {
            dest.writeInt(1)
            dest.writeLong(sessionToken!!)
        }
        else {
            dest.writeInt(0)
        }
    }

    /**
     * Because every field takes part in equals, a change such as isChecked flipping makes
     * areItemsTheSame false. The row is then treated as removed and inserted, not updated.
     */
    object DiffCallback: DiffUtil.ItemCallback<TransactionDetailModel>() {
        override fun areItemsTheSame(
            oldItem: TransactionDetailModel,
            newItem: TransactionDetailModel
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: TransactionDetailModel,
            newItem: TransactionDetailModel
        ): Boolean {
            return oldItem == newItem
        }
    }

    companion object CREATOR : Parcelable.Creator<TransactionDetailModel> {
        override fun createFromParcel(parcel: Parcel): TransactionDetailModel {
            // The arguments are evaluated left to right, so each read consumes the parcel in write
            // order. For the nullable fields, a leading 0 yields null without a further read.
            return TransactionDetailModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        /**
         * Creates an empty array of the requested size for Parcelable array unmarshalling.
         */
        override fun newArray(size: Int): Array<TransactionDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
