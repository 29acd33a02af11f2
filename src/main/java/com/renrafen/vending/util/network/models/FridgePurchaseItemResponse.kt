/*
 * Holds one purchased fridge item parsed from JSON by Gson, usable as a transaction history entry
 * and able to travel between Android components as a Parcel. writeToParcel writes the fields in
 * declaration order and CREATOR reads them back in exactly that order, so adding, removing or
 * reordering a field means changing both together. Nullable Boolean and Int fields are stored as a
 * presence flag followed by the value.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import java.math.BigDecimal

data class FridgePurchaseItemResponse(

    @SerializedName("message")
    val message: String?= null,

    @SerializedName("result")
    val result: String? = null,

    @SerializedName("errorCode")
    val errorCode: String? = null,

    @SerializedName("fridgeProdTag")
    val fridgeProdTag: String?,

    @SerializedName("fridgeProdDes")
    val fridgeProdDes: String?= null,

    @SerializedName("fridgeProdImgUrl")
    val fridgeProdImgUrl: String?,

    @SerializedName("fridgeProdPrice")
    val fridgeProdPrice: BigDecimal?= null,

    @SerializedName("productTaken")
    val productTaken: Boolean?= false,

    @SerializedName("fridgeProdQuantity")
    val fridgeProdQuantity: Int? = null,

): BaseTransactionHistoryModel(), Parcelable{

    /**
     * Strings and the BigDecimal price can carry null by themselves, but the two boxed primitives
     * cannot, so each gets a leading 0 or 1 flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(result)
        parcel.writeString(errorCode)
        parcel.writeString(fridgeProdTag)
        parcel.writeString(fridgeProdDes)
        parcel.writeString(fridgeProdImgUrl)
        parcel.writeSerializable(fridgeProdPrice)
        // For example, null writes just 0, false writes 1 then 0, and true writes 1 then 1.
        if (productTaken == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (productTaken) 1 else 0)
        }
        if (fridgeProdQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdQuantity)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FridgePurchaseItemResponse> {
            override fun createFromParcel(parcel: Parcel): FridgePurchaseItemResponse {
                // Arguments are positional and follow the write order; the second readInt in each
                // conditional runs only when the flag was non-zero, matching the single int
                // written for null.
                return FridgePurchaseItemResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as BigDecimal?,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FridgePurchaseItemResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
