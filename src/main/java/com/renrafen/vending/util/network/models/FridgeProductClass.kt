/*
 * Holds a product class code and description, mapped from JSON by Gson field names and passed as a
 * Parcelable whose constructor reads the two strings in the order writeToParcel writes them.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FridgeProductClass(
    @SerializedName("productClassCod")
    val productClassCod: String?,
    @SerializedName("productClassDes")
    val productClassDes: String?): Parcelable {

    constructor(parcel: Parcel) :
            this(
                parcel.readString(),
                parcel.readString()
            )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productClassCod)
        parcel.writeString(productClassDes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the static entry Android uses to rebuild instances; newArray returns an array of
     * nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<FridgeProductClass> {
        override fun createFromParcel(parcel: Parcel): FridgeProductClass {
            return FridgeProductClass(parcel)
        }

        override fun newArray(size: Int): Array<FridgeProductClass?> {
            return arrayOfNulls(size)
        }
    }
}
