/*
 * Models a scanned micro-market product returned by the server, and lets it travel between Android
 * components as a Parcelable. Gson fills the fields from JSON. The secondary constructor rebuilds
 * the object from a parcel and writeToParcel flattens it, so both must walk the fields in the same
 * order.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MicroMarketProductBarcodeScanResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("microMarketProdCod") val microMarketProdCod: String,
    @SerializedName("microMarketProdDes") val microMarketProdDes: String?,
    @SerializedName("microMarketProdImgUrl") val microMarketProdImgUrl: String?,
    @SerializedName("microMarketProdPrice") val microMarketProdPrice: Double,
    @SerializedName("microMarketProdQuantity") val microMarketProdQuantity: Int
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. The product code is asserted
     * non-null, so a parcel holding null in that slot throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(microMarketProdCod)
        parcel.writeString(microMarketProdDes)
        parcel.writeString(microMarketProdImgUrl)
        parcel.writeDouble(microMarketProdPrice)
        parcel.writeInt(microMarketProdQuantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field that the named companion object
     * produces.
     */
    companion object CREATOR : Parcelable.Creator<MicroMarketProductBarcodeScanResponse> {
        override fun createFromParcel(parcel: Parcel): MicroMarketProductBarcodeScanResponse {
            return MicroMarketProductBarcodeScanResponse(parcel)
        }

        override fun newArray(size: Int): Array<MicroMarketProductBarcodeScanResponse?> {
            return arrayOfNulls(size)
        }
    }
}
