/*
 * Holds one sold product from a fridge transaction. Gson fills it from JSON, and it travels
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. Each nullable number is written as an int flag (0 for null, 1 for
 * present) followed by its value when present.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import java.math.BigDecimal

data class FridgeSoldProducts(
    @SerializedName("productTag")
    val productTag: String?,
    @SerializedName("productDes")
    val productDes: String?,
    @SerializedName("productImgUrl")
    val productImgUrl: String?,
    @SerializedName("productPrice")
    val productPrice: BigDecimal? = null,
    val transactionId: Long? = null,
    val sessionToken: Long? = null,
    val fridgeProdQuantity: Int? = null,
    var isChecked: Boolean = false,
): BaseTransactionHistoryModel(), Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them. The price goes through Java
     * serialization, so a null price written by writeSerializable reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as BigDecimal?,
        if (parcel.readInt()==0) null else parcel.readLong(),
        if (parcel.readInt()==0) null else parcel.readLong(),
        if (parcel.readInt()==0) null else parcel.readInt(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productTag)
        parcel.writeString(productDes)
        parcel.writeString(productImgUrl)
        parcel.writeSerializable(productPrice)
        if (transactionId==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(transactionId)
        }
        if (sessionToken==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(sessionToken)
        }
        if (fridgeProdQuantity==null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdQuantity)
        }
        // isChecked is mutable and is stored as 1 for true and 0 for false, matching the != 0
        // check on read.
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances, including the nested
     * products that FridgeTransactionsModel reads.
     */
    companion object CREATOR : Parcelable.Creator<FridgeSoldProducts> {
        override fun createFromParcel(parcel: Parcel): FridgeSoldProducts {
            return FridgeSoldProducts(parcel)
        }

        override fun newArray(size: Int): Array<FridgeSoldProducts?> {
            return arrayOfNulls(size)
        }
    }
}
