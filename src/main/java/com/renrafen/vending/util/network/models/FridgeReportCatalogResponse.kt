/*
 * Holds the fridge product catalog with its product and category lists and makes it Parcelable so
 * it can be passed between Android components. writeToParcel and CREATOR must agree on one layout:
 * two strings, then each list as a flag, a size and its items. Each item is parcelled by its own
 * class's writeToParcel and CREATOR.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class FridgeReportCatalogResponse(
    @SerializedName("message")
    val message: String?= null,

    @SerializedName("result")
    val result: String? = null,

    @SerializedName("fridgeProductsList")
    val fridgeProductsList: List<FridgeProductList>? = null,

    @SerializedName("fridgeProductCategoriesList")
    val fridgeProductCategoriesList: List<FridgeProductCategoriesList>? = null

):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(result)
        // A null list writes only 0, while an empty list writes 1 then 0 and reads back as an
        // empty list, so null and empty stay distinct.
        if (fridgeProductsList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProductsList.size)
            fridgeProductsList.forEach {
                // Items are written inline rather than through writeParcelable, so no class name
                // is stored and the reader must already know the element type.
                it.writeToParcel(parcel, flags)
            }
        }
        if (fridgeProductCategoriesList== null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProductCategoriesList.size)
            fridgeProductCategoriesList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FridgeReportCatalogResponse> {
            override fun createFromParcel(parcel: Parcel): FridgeReportCatalogResponse {
                val message = parcel.readString()
                val result = parcel.readString()
                // Each list is written as a presence flag, then its size, then its items
                val fridgeProductsList = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // A negative size from a malformed parcel makes this constructor throw
                    // IllegalArgumentException.
                    val list = ArrayList<FridgeProductList>(size)
                    repeat(size) {
                        // Reading through the element CREATOR consumes exactly what that element's
                        // writeToParcel produced, which keeps the next read aligned.
                        list.add(FridgeProductList.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val fridgeProductCategoriesList = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<FridgeProductCategoriesList>(size)
                    repeat(size) {
                        list.add(FridgeProductCategoriesList.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                return FridgeReportCatalogResponse(message, result, fridgeProductsList, fridgeProductCategoriesList)
            }

            override fun newArray(size: Int): Array<FridgeReportCatalogResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
