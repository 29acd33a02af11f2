package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class representing a shopping catalog retailer product.
 */
data class ShoppingCatalogRetailerProduct(
    val productCode: String,
    val productPrice: Int
) : Parcelable {
    /**
     * Reads a string then an int, mirroring writeToParcel; a null product code throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    )

    /**
     * Write the data class's properties to a [Parcel].
     * @param parcel [Parcel]
     * @param flags Additional flags for writing the [Parcel].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The string must be written before the int; swapping either side alone would misread the
        // price.
        parcel.writeString(productCode)
        parcel.writeInt(productPrice)
    }

    /**
     * Describes the types of special objects contained in the [Parcelable].
     * @return An integer representing flags that describe the [Parcelable] object's representation.
     */
    override fun describeContents(): Int = 0

    /**
     * Kept as CREATOR so the framework can rebuild this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShoppingCatalogRetailerProduct> {
        /**
         * Create a [ShoppingCatalogRetailerProduct] object.
         * @param parcel [Parcel]
         * @return A [ShoppingCatalogRetailerProduct] object.
         */
        override fun createFromParcel(parcel: Parcel): ShoppingCatalogRetailerProduct {
            return ShoppingCatalogRetailerProduct(parcel)
        }

        /**
         * Create an array of type [ShoppingCatalogRetailerProduct] with the given [size].
         * @param size The size that the array will be.
         * @return A typed array of type [ShoppingCatalogRetailerProduct] with the given [size].
         */
        override fun newArray(size: Int): Array<ShoppingCatalogRetailerProduct?> {
            return arrayOfNulls(size)
        }
    }
}
