/*
 * Describes one product of a fridge or micro-market listing: Gson fills it from the JSON keys
 * named in the annotations, and it implements Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in exactly that order, so any change to one must be mirrored in the other. Each
 * nullable number is preceded by a 0/1 presence flag, strings are written as they are, and the
 * BigDecimal prices go through Serializable. Allergen entries are parceled by AllergeneList's own
 * methods.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Every property is nullable, so callers must handle null for any field the JSON leaves out.
 */
data class FridgeProductList (

    @SerializedName(value = "fridgeProdCod")
    val fridgeProdCod : String? = null,

    @SerializedName(value = "fridgeProdDes")
    val fridgeProdDes : String? = null,

    @SerializedName(value = "fridgeProdCategoryDes")
    val fridgeProdCategoryDes : String? = null,

    @SerializedName(value = "fridgeProdPrice")
    val fridgeProdPrice : BigDecimal? = null,

    @SerializedName(value = "fridgeProdImgUrl")
    val fridgeProductImgUrl: String? = null,

    @SerializedName(value = "fridgeProdRemainingQuantity")
    val fridgeProdRemainingQuantity: Int? = null,

    @SerializedName(value = "fridgeProdAllergensList")
    val fridgeProdAllergensList : List<AllergeneList>? = null,

    @SerializedName(value = "fridgeProdExpireTime")
    val fridgeProdExpireTime : Long? = null,

    @SerializedName(value = "fridgeProdDiscountedPrice")
    val fridgeProdDiscountedPrice: BigDecimal? = null,

    @SerializedName(value = "fridgeProdDiscountPerc")
    val fridgeProdDiscountPerc : Int? = null,

    @SerializedName(value = "fridgeProdCategoryCod")
    val fridgeProdCategoryCod : String? = null,

    @SerializedName(value = "fridgeProdCategoryColor")
    val fridgeProdCategoryColor : String? = null,

    @SerializedName(value = "productClass")
    val productClass : String? = null,

    /** Units of the product in the user's cart (a micro-market's products list, read with a shoppingCartId). */
    @SerializedName(value = "fridgeProdQuantity")
    val fridgeProdQuantity : Int? = null

) : Parcelable {
    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where the Parcelable framework looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FridgeProductList> = object : Parcelable.Creator<FridgeProductList> {
            override fun createFromParcel(parcel: Parcel): FridgeProductList {
                // The named arguments are evaluated in the order written, which must match
                // writeToParcel. For example, the bytes 1 then 5 for the remaining quantity give
                // 5, while a single 0 gives null and reading moves on to the allergens.
                return FridgeProductList(
                    fridgeProdCod = parcel.readString(),
                    fridgeProdDes = parcel.readString(),
                    fridgeProdCategoryDes = parcel.readString(),
                    fridgeProdPrice = parcel.readSerializable() as BigDecimal?,
                    fridgeProductImgUrl = parcel.readString(),
                    fridgeProdRemainingQuantity = if (parcel.readInt() == 0) null else parcel.readInt(),
                    fridgeProdAllergensList = if (parcel.readInt() == 0) null else {
                        val list = mutableListOf<AllergeneList>()
                        // A flag of 1 followed by a count of 0 rebuilds an empty list rather than
                        // null.
                        repeat(parcel.readInt()) {
                            list.add(AllergeneList.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    fridgeProdExpireTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                    fridgeProdDiscountedPrice = parcel.readSerializable() as BigDecimal?,
                    fridgeProdDiscountPerc = if (parcel.readInt() == 0) null else parcel.readInt(),
                    fridgeProdCategoryCod = parcel.readString(),
                    fridgeProdCategoryColor = parcel.readString(),
                    productClass = parcel.readString(),
                    fridgeProdQuantity = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FridgeProductList?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fridgeProdCod)
        parcel.writeString(fridgeProdDes)
        parcel.writeString(fridgeProdCategoryDes)
        // A null price is written as a null Serializable and read back as null, so it needs no
        // presence flag.
        parcel.writeSerializable(fridgeProdPrice)
        parcel.writeString(fridgeProductImgUrl)
        // A Kotlin Int? cannot go through writeInt as null, so a 0 flag stands for null and a 1
        // flag means the value follows.
        if (fridgeProdRemainingQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdRemainingQuantity)
        }
        if (fridgeProdAllergensList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so that createFromParcel knows how many AllergeneList
            // entries to read.
            parcel.writeInt(fridgeProdAllergensList.size)
            for (allergene in fridgeProdAllergensList) {
                allergene.writeToParcel(parcel, flags)
            }
        }
        if (fridgeProdExpireTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fridgeProdExpireTime)
        }
        parcel.writeSerializable(fridgeProdDiscountedPrice)
        if (fridgeProdDiscountPerc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdDiscountPerc)
        }
        parcel.writeString(fridgeProdCategoryCod)
        parcel.writeString(fridgeProdCategoryColor)
        parcel.writeString(productClass)
        // This is the last field written, matching the last read in createFromParcel. A new field
        // must be added at the same position in both methods.
        if (fridgeProdQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeProdQuantity)
        }
    }
}
