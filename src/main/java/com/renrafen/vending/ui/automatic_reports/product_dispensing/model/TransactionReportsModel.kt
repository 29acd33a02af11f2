/*
 * Models one transaction report row, optionally carrying fridge sold products and a nested list of
 * history items, and moves it through an Android Parcel. The companion object is the DiffUtil item
 * callback and holds the CREATOR. Creator.createFromParcel reads values in exactly the order
 * writeToParcel writes them, so adding or reordering a field means changing both methods together.
 * Nullable scalars and lists are preceded by an int presence flag, and lists also by an element
 * count.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.util.network.models.FridgeSoldProducts
import java.math.BigDecimal

data class TransactionReportsModel(
    val transactionId: Long?,
    val transactionTitle: String?,
    val transactionAmount: BigDecimal?,
    val transactionTime: Long?,
    val transactionSerialNumberVm: String?,
    val transactionIconUrl: String?,
    var isChecked: Boolean,
    var isFridgeReport: Boolean = false,
    var transactionSoldProducts: List<FridgeSoldProducts>? = null,
    var listTemp: List<BaseTransactionHistoryModel>? = null,
    var sessionToken: Long? = null,
) : BaseTransactionHistoryModel(), Parcelable {

    companion object DiffCallback : DiffUtil.ItemCallback<TransactionReportsModel>() {

        /**
         * Both checks use data-class equality over every constructor property, so changing any
         * field, even isChecked, makes DiffUtil see a different item rather than an updated one.
         */
        override fun areItemsTheSame(
            oldItem: TransactionReportsModel,
            newItem: TransactionReportsModel
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: TransactionReportsModel,
            newItem: TransactionReportsModel
        ) = oldItem == newItem

        @JvmField
        val CREATOR: Parcelable.Creator<TransactionReportsModel> = Creator()
    }

    class Creator : Parcelable.Creator<TransactionReportsModel> {

        override fun createFromParcel(src: Parcel): TransactionReportsModel {
            // Nullable values are preceded by an int flag: 0 for null, 1 for present
            return TransactionReportsModel(
                transactionId = if (src.readInt() == 0) null else src.readLong(),
                transactionTitle = src.readString(),
                transactionAmount = src.readSerializable() as BigDecimal?,
                transactionTime = if (src.readInt() == 0) null else src.readLong(),
                transactionSerialNumberVm = src.readString(),
                transactionIconUrl = src.readString(),
                isChecked = src.readInt() != 0,
                isFridgeReport = src.readInt() != 0,
                transactionSoldProducts = if (src.readInt() == 0) null
                else {
                    // The count follows the presence flag, e.g. flag 1, count 2, then two
                    // FridgeSoldProducts records written by their own writeToParcel.
                    val size = src.readInt()
                    ArrayList<FridgeSoldProducts>(size).also { list ->
                        repeat(size) { list.add(FridgeSoldProducts.CREATOR.createFromParcel(src)) }
                    }
                },
                listTemp = if (src.readInt() == 0) null
                else {
                    val size = src.readInt()
                    ArrayList<BaseTransactionHistoryModel>(size).also { list ->
                        repeat(size) {
                            // writeValue tags each element with its type, so readValue rebuilds
                            // the concrete subclass, using this class's loader to find it.
                            list.add(src.readValue(TransactionReportsModel::class.java.classLoader) as BaseTransactionHistoryModel)
                        }
                    }
                },
                sessionToken = if (src.readInt() != 0) src.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<TransactionReportsModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id writes only 0; an id of 42 writes 1 then 42.
        if (transactionId == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(transactionId)
        }
        dest.writeString(transactionTitle)
        // writeSerializable records null itself, so the amount needs no separate flag.
        dest.writeSerializable(transactionAmount)
        if (transactionTime == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(transactionTime)
        }
        dest.writeString(transactionSerialNumberVm)
        dest.writeString(transactionIconUrl)
        // Booleans travel as 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeInt(if (isFridgeReport) 1 else 0)
        // Copying the var property into a local lets Kotlin smart-cast it after the null check.
        val soldProducts = transactionSoldProducts
        if (soldProducts == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(soldProducts.size)
            for (product in soldProducts) {
                product.writeToParcel(dest, flags)
            }
        }
        val temp = listTemp
        if (temp == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(temp.size)
            for (item in temp) {
                dest.writeValue(item)
            }
        }
        if (sessionToken == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            // A var property cannot be smart-cast, so !! restates the null check above.
            dest.writeLong(sessionToken!!)
        }
    }
}
