/*
 * Holds one product category (code, description and colour) parsed from JSON by Gson field names
 * and passed between Android components as a Parcelable. The three strings are written and read in
 * the same fixed order, code then description then colour.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FridgeProductCategoriesList(
    @SerializedName("productCategoryCod")
    val productCategoryCod: String?,
    @SerializedName("productCategoryDes")
    val productCategoryDes: String?,
    @SerializedName("productCategoryColor")
    val productCategoryColor: String?): Parcelable {
    /**
     * Each readString may return null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) :
            this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCategoryCod)
        parcel.writeString(productCategoryDes)
        parcel.writeString(productCategoryColor)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FridgeProductCategoriesList> {
        override fun createFromParcel(parcel: Parcel): FridgeProductCategoriesList {
            return FridgeProductCategoriesList(parcel)
        }

        override fun newArray(size: Int): Array<FridgeProductCategoriesList?> {
            return arrayOfNulls(size)
        }
    }
}
