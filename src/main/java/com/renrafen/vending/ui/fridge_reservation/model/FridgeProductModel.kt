/*
 * Carries one fridge product's details between Android components by flattening them into a Parcel
 * and rebuilding them. writeToParcel and createFromParcel must handle fields in the same order.
 * Allergen entries are handed to AllergeneModel's own parcel methods, so that class's layout must
 * line up as well.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class FridgeProductModel(
    var fridgeProductCod: String,
    var fridgeProductDes: String,
    val fridgeProductImgUrl: String?,
    val fridgeProductPrice: Double,
    val fridgeProductRemainingQuantity: Int?,
    var fridgeProductSelectedQuantity: Int,
    val fridgeProductIngredients: String?,
    val fridgeProductAllergens: List<AllergeneModel>?,
    val fridgeProductCategoryCod: String?,
    val fridgeProductCategoryDes: String?,
    val fridgeProductCategoryColor: String?
) : Parcelable {
    /**
     * Field order here is the wire format. Any added, removed or reordered write needs the
     * matching change in createFromParcel, or later fields get the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.fridgeProductCod)
        dest.writeString(this.fridgeProductDes)
        dest.writeString(this.fridgeProductImgUrl)
        dest.writeDouble(this.fridgeProductPrice)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        if (this.fridgeProductRemainingQuantity == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.fridgeProductRemainingQuantity)
        }
        dest.writeInt(this.fridgeProductSelectedQuantity)
        dest.writeString(this.fridgeProductIngredients)
        if (this.fridgeProductAllergens == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count goes before the elements so the reader knows how many to rebuild; two
            // allergens give 1, 2, then two allergen records.
            dest.writeInt(this.fridgeProductAllergens.size)
            this.fridgeProductAllergens.forEach { allergen ->
                allergen.writeToParcel(dest, flags)
            }
        }
        dest.writeString(this.fridgeProductCategoryCod)
        dest.writeString(this.fridgeProductCategoryDes)
        dest.writeString(this.fridgeProductCategoryColor)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FridgeProductModel> {
        override fun createFromParcel(parcel: Parcel): FridgeProductModel {
            return FridgeProductModel(
                fridgeProductCod = parcel.readString()!!,
                fridgeProductDes = parcel.readString()!!,
                fridgeProductImgUrl = parcel.readString(),
                fridgeProductPrice = parcel.readDouble(),
                fridgeProductRemainingQuantity = if (parcel.readInt() == 0) null else parcel.readInt(),
                fridgeProductSelectedQuantity = parcel.readInt(),
                fridgeProductIngredients = parcel.readString(),
                fridgeProductAllergens = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // The list is created with room for the expected size.
                    val allergens: ArrayList<AllergeneModel> = ArrayList<AllergeneModel>(size)
                    for (i in 0 until size) {
                        allergens.add(AllergeneModel.CREATOR.createFromParcel(parcel))
                    }
                    allergens
                },
                fridgeProductCategoryCod = parcel.readString(),
                fridgeProductCategoryDes = parcel.readString(),
                fridgeProductCategoryColor = parcel.readString()
            )
        }

        /**
         * Used by the framework when it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<FridgeProductModel?> {
            return arrayOfNulls(size)
        }
    }
}
