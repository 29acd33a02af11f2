/*
 * Describes one product line of a micro-market cart, carried in the detail list of the checkout
 * finalize response and passable between components as a Parcelable. Its fields match the scan
 * response without message. The parcel constructor reads them in the same order that writeToParcel
 * writes them.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MicroMarketShoppingCartDetail(
    @SerializedName("microMarketProdCod") val microMarketProdCod: String,
    @SerializedName("microMarketProdDes") val microMarketProdDes: String?,
    @SerializedName("microMarketProdImgUrl") val microMarketProdImgUrl: String?,
    @SerializedName("microMarketProdPrice") val microMarketProdPrice: Double,
    @SerializedName("microMarketProdQuantity") val microMarketProdQuantity: Int
) : Parcelable {
    /**
     * The order is code, description, image URL, price, quantity. The code is asserted non-null.
     * Reordering these reads without changing writeToParcel corrupts every field that follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(microMarketProdCod)
        parcel.writeString(microMarketProdDes)
        parcel.writeString(microMarketProdImgUrl)
        parcel.writeDouble(microMarketProdPrice)
        parcel.writeInt(microMarketProdQuantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MicroMarketShoppingCartDetail> {
        override fun createFromParcel(parcel: Parcel): MicroMarketShoppingCartDetail {
            return MicroMarketShoppingCartDetail(parcel)
        }

        /**
         * Returns an array of nulls, which the platform fills as it unparcels each element.
         */
        override fun newArray(size: Int): Array<MicroMarketShoppingCartDetail?> {
            return arrayOfNulls(size)
        }
    }
}
