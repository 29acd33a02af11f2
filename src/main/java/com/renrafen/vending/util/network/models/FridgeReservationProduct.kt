/*
 * Holds one fridge product that Gson fills from the JSON keys in its annotations, and that Android
 * passes between components as a Parcelable. writeToParcel writes the eleven fields in declaration
 * order, and the Parcel constructor, reached via CREATOR, reads them back in that same order. Any
 * field that is added or reordered must therefore change both. The nullable Int and the nullable
 * list each carry a leading presence flag, while nullable strings rely on Parcel's own null
 * handling for strings.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FridgeReservationProduct constructor (
    @SerializedName("fridgeProductCod")
    val fridgeProductCod: String,
    @SerializedName("fridgeProductDes")
    val fridgeProductDes: String,
    @SerializedName("fridgeProductImgUrl")
    val fridgeProductImgUrl: String?,
    @SerializedName("fridgeProductPrice")
    val fridgeProductPrice: Double,
    @SerializedName("fridgeProductRemainingQuantity")
    val fridgeProductRemainingQuantity: Int?,
    @SerializedName("fridgeProductSelectedQuantity")
    val fridgeProductSelectedQuantity: Int,
    @SerializedName("fridgeProductIngredients")
    val fridgeProductIngredients: String?,
    @SerializedName("fridgeProductAllergens")
    val fridgeProductAllergens: List<AllergeneList>?,
    @SerializedName("fridgeProductCategoryCod")
    val fridgeProductCategoryCod: String?,
    @SerializedName("fridgeProductCategoryDes")
    val fridgeProductCategoryDes: String?,
    @SerializedName("fridgeProductCategoryColor")
    val fridgeProductCategoryColor: String?
) : Parcelable {

    /**
     * Mirrors writeToParcel step by step. Price and selected quantity are read without a flag, and
     * the !! throws if either required string comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt().let { if (it != 0)  parcel.readInt() else null },
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() != 0)
            List(parcel.readInt()) { AllergeneList.CREATOR.createFromParcel(parcel) }
        else
            null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fridgeProductCod)
        parcel.writeString(fridgeProductDes)
        parcel.writeString(fridgeProductImgUrl)
        parcel.writeDouble(fridgeProductPrice)
        // Example: a remaining quantity of 3 writes 1 then 3, while null writes only 0, which the
        // constructor turns back into null.
        if(fridgeProductRemainingQuantity!=null) {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProductRemainingQuantity)
        }else
            parcel.writeInt(0)

        parcel.writeInt(fridgeProductSelectedQuantity)
        parcel.writeString(fridgeProductIngredients)
        // The layout is flag, count, then each allergen in its own format. For example, two
        // allergens give 1, 2, allergen, allergen, and an empty list gives 1, 0 and reads back as
        // an empty list rather than null. Each element is read back through AllergeneList.CREATOR,
        // so that reader must consume exactly what AllergeneList's writeToParcel writes.
        if(fridgeProductAllergens!=null) {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProductAllergens.size)
            for (it in fridgeProductAllergens) {
                it.writeToParcel(parcel, flags)
            }
        }else
            parcel.writeInt(0)
        // These three category strings are read last by the constructor, so they must stay at the
        // end of the write order.
        parcel.writeString(fridgeProductCategoryCod)
        parcel.writeString(fridgeProductCategoryDes)
        parcel.writeString(fridgeProductCategoryColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FridgeReservationProduct> {
        override fun createFromParcel(parcel: Parcel): FridgeReservationProduct {
            return FridgeReservationProduct(parcel)
        }

        override fun newArray(size: Int): Array<FridgeReservationProduct?> {
            return arrayOfNulls(size)
        }
    }
}
