/*
 * Wraps a transaction-history reply: a message, a result string and an optional list of
 * FridgeTransactionsModel, filled from JSON and able to travel in a Parcel. The list is written as
 * a presence flag, then its size, then each element through that model's own writeToParcel. The
 * Parcel constructor reads it back in the same order through FridgeTransactionsModel.CREATOR.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FridgeTransactionResponse(
    @SerializedName("message")
    val message: String?,
    @SerializedName("result")
    val result: String?,
    @SerializedName("transactionsList")
    val transactionsList: List<FridgeTransactionsModel>? = null,
): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = ArrayList<FridgeTransactionsModel>(size)
            for (i in 0 until size) list.add(FridgeTransactionsModel.CREATOR.createFromParcel(parcel))
            list
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(result)
        if (transactionsList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(transactionsList.size)
            // Each element writes its full field sequence in place, so a reader must consume
            // exactly size elements before any later data.
            for (model in transactionsList) model.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FridgeTransactionResponse> {
        override fun createFromParcel(parcel: Parcel): FridgeTransactionResponse {
            return FridgeTransactionResponse(parcel)
        }

        override fun newArray(size: Int): Array<FridgeTransactionResponse?> {
            return arrayOfNulls(size)
        }
    }
}
