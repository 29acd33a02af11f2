/*
 * Models one fridge transaction with its sold products, parsed from JSON and passed as a
 * Parcelable. The order on the wire is transactionId, title, amount, time, icon URL, sold
 * products, then sessionToken, and the Parcel constructor reads in that same order. Nested
 * FridgeSoldProducts are written and read through their own Parcelable code. Nullable numbers and
 * the list each carry a 0/1 flag before their value.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import java.math.BigDecimal

data class FridgeTransactionsModel(
    @SerializedName("transactionId")
    val transactionId: Int,
    @SerializedName("transactionTitle")
    val transactionTitle: String?,
    @SerializedName("transactionAmount")
    val transactionAmount: BigDecimal?,
    @SerializedName("transactionTime")
    val transactionTime: Long?,
    @SerializedName("transactionIconUrl")
    val transactionIconUrl: String?,
    @SerializedName("transactionSoldProducts")
    val transactionSoldProducts: List<FridgeSoldProducts>? = null,
    @SerializedName("sessionToken")
    var sessionToken: Long? = null
    ): BaseTransactionHistoryModel(), Parcelable {

    /**
     * transactionId is non-null, so it is read with no flag. The nullable time, list and
     * sessionToken are each preceded by a flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readSerializable() as BigDecimal?,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<FridgeSoldProducts>(size)
            for (i in 0 until size) list.add(FridgeSoldProducts.CREATOR.createFromParcel(parcel))
            list
        },
        if (parcel.readInt() == 0) null else parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(transactionId)
        parcel.writeString(transactionTitle)
        // A null amount is written as a serialized null and read back as null by readSerializable.
        parcel.writeSerializable(transactionAmount)
        if (transactionTime==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(transactionTime)
        }
        parcel.writeString(transactionIconUrl)
        if (transactionSoldProducts==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(transactionSoldProducts.size)
            for (products in transactionSoldProducts) products.writeToParcel(parcel, flags)
        }
        // sessionToken is a var, so it is copied into a local to let Kotlin smart-cast it to
        // non-null for writeLong.
        val sessionToken = this.sessionToken
        if (sessionToken==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(sessionToken)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this companion by the name CREATOR. FridgeTransactionResponse also calls it
     * directly to read each list element.
     */
    companion object CREATOR : Parcelable.Creator<FridgeTransactionsModel> {
        override fun createFromParcel(parcel: Parcel): FridgeTransactionsModel {
            return FridgeTransactionsModel(parcel)
        }

        override fun newArray(size: Int): Array<FridgeTransactionsModel?> {
            return arrayOfNulls(size)
        }
    }

}
