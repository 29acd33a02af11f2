/*
 * Holds one transaction-history entry and moves it across Android Parcels, writing and reading its
 * properties in one fixed order. writeToParcel and Creator.createFromParcel mirror each other step
 * by step, so any added, removed or reordered property must be changed in both at the same
 * position. Nullable numbers and booleans are written behind an int presence flag, while strings
 * rely on Parcel carrying null itself. The companion object also serves as the DiffUtil callback
 * for lists of these entries.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.util.network.models.SinglePurchaseItem

/**
 * Equality, and so both DiffUtil checks, covers every constructor property; time defaults to 0 but
 * may still be set to null explicitly.
 */
data class TransactionModel(
    val type: String?,
    val status: String?,
    val url: String?,
    val title: String?,
    val subtitle: String?,
    val amount: Double = 0.0,
    val amountCharged: Double?,
    val time: Long? = 0,
    val method: String?,
    val purchases: List<SinglePurchaseItem>?,
    val chip: String?,
    val message: String?,
    val currentCredit: Double?,
    val discount: Boolean?,
    val toAdd: Boolean?,
    val from: String?,
    val microcredit: Boolean?,
    val to: String?,
    val preAuth: Boolean?,
    val preAuthMessage: String?,
    val paymentExpireTime: Long?,
    val sessionToken: Long?,
    val remainingAmount: Double?,
    val bleAddress: String?,
    val purchaseNumber: Int?,
    val welfareServiceId: Int?,
    val hasReversal: Boolean?,
    val isReverse: Boolean?,
    val welfareServiceType: String?,
    val isMicromarket: Boolean?
) : BaseTransactionHistoryModel(), Parcelable {

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The order of writes here is the wire format; Creator reads it back positionally with no
     * field names or version marker.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Strings are written without a flag because Parcel.writeString accepts null and
        // readString returns it.
        writeString(type)
        writeString(status)
        writeString(url)
        writeString(title)
        writeString(subtitle)
        writeDouble(amount)
        // Presence flag: amountCharged = 2.5 writes int 1 then double 2.5, while null writes only
        // int 0 and the reader skips the double.
        if (amountCharged == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(amountCharged)
        }
        if (time == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(time)
        }
        writeString(method)
        // A list is written as flag, size, then each item as a Serializable; two purchases give 1,
        // 2, item, item, and an empty list gives 1, 0 and reads back as empty, not null.
        if (purchases == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(purchases.size)
            purchases.forEach { writeSerializable(it) }
        }
        writeString(chip)
        writeString(message)
        if (currentCredit == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(currentCredit)
        }
        // Nullable booleans take two ints: discount = false writes 1 then 0, true writes 1 then 1,
        // and null writes a single 0.
        if (discount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (discount) 1 else 0)
        }
        if (toAdd == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (toAdd) 1 else 0)
        }
        writeString(from)
        if (microcredit == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (microcredit) 1 else 0)
        }
        writeString(to)
        if (preAuth == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (preAuth) 1 else 0)
        }
        writeString(preAuthMessage)
        if (paymentExpireTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(paymentExpireTime)
        }
        if (sessionToken == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(sessionToken)
        }
        if (remainingAmount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(remainingAmount)
        }
        writeString(bleAddress)
        // Nullable ints use the same flag-then-value pattern, so a stored 0 stays distinct from
        // null.
        if(purchaseNumber == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(purchaseNumber)
        }

        if(welfareServiceId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(welfareServiceId)
        }
        if(hasReversal == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (hasReversal) 1 else 0)
        }
        if(isReverse == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isReverse) 1 else 0)
        }
        writeString(welfareServiceType)
        if(isMicromarket == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isMicromarket) 1 else 0)
        }
    }

    /**
     * Both callbacks use full data-class equality, so an entry whose fields changed is treated as
     * a different item rather than an updated one.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<TransactionModel>() {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionModel> = Creator()

        override fun areItemsTheSame(oldItem: TransactionModel, newItem: TransactionModel): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: TransactionModel, newItem: TransactionModel): Boolean =
            oldItem == newItem
    }

    class Creator : Parcelable.Creator<TransactionModel> {
        /**
         * Kotlin evaluates named arguments in the order written at the call site, so this list
         * must stay in exactly the sequence that writeToParcel produces.
         */
        override fun createFromParcel(source: Parcel) = with(source) {
            TransactionModel(
                type = readString(),
                status = readString(),
                url = readString(),
                title = readString(),
                subtitle = readString(),
                amount = readDouble(),
                amountCharged = if (readInt() == 0) null else readDouble(),
                time = if (readInt() == 0) null else readLong(),
                method = readString(),
                purchases = if (readInt() == 0) null else List(readInt()) { readSerializable() as SinglePurchaseItem },
                chip = readString(),
                message = readString(),
                currentCredit = if (readInt() == 0) null else readDouble(),
                discount = if (readInt() == 0) null else readInt() != 0,
                toAdd = if (readInt() == 0) null else readInt() != 0,
                from = readString(),
                microcredit = if (readInt() == 0) null else readInt() != 0,
                to = readString(),
                preAuth = if (readInt() == 0) null else readInt() != 0,
                preAuthMessage = readString(),
                paymentExpireTime = if (readInt() == 0) null else readLong(),
                sessionToken = if (readInt() == 0) null else readLong(),
                remainingAmount = if (readInt() == 0) null else readDouble(),
                bleAddress = readString(),
                purchaseNumber = if (readInt() == 0) null else readInt(),
                welfareServiceId = if (readInt() == 0) null else readInt(),
                hasReversal = if (readInt() == 0) null else readInt() != 0,
                isReverse = if (readInt() == 0) null else readInt() != 0,
                welfareServiceType = readString(),
                isMicromarket = if (readInt() == 0) null else readInt() != 0
            )
        }

        /**
         * Returns an array of nulls of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<TransactionModel?>(size)
    }
}
