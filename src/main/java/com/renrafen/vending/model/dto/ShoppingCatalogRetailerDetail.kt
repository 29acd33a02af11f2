package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class representing a shopping catalog retailer detail.
 */
data class ShoppingCatalogRetailerDetail(
    val retailerId: String,
    val retailerName: String,
    val retailerImageUrl: String,
    val retailerShortDescription: String,
    val retailerLongDescription: String?
) : Parcelable {
    /**
     * The first four strings are required and throw on null; only the long description may be
     * null, so it is read without the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    /**
     * Write the data class's properties to a [Parcel].
     * @param parcel [Parcel]
     * @param flags Additional flags for writing the [Parcel].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order must match the secondary constructor, which reads five strings back in this
        // sequence.
        parcel.writeString(retailerId)
        parcel.writeString(retailerName)
        parcel.writeString(retailerImageUrl)
        parcel.writeString(retailerShortDescription)
        // writeString accepts null, so a missing long description round-trips as null rather than
        // an empty string.
        parcel.writeString(retailerLongDescription)
    }

    /**
     * Describes the types of special objects contained in the [Parcelable].
     * @return An integer representing flags that describe the [Parcelable] object's representation.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR because Android looks up the Parcelable creator by that field name.
     */
    companion object CREATOR : Parcelable.Creator<ShoppingCatalogRetailerDetail> {
        /**
         * Create a ShoppingCatalogRetailerDetail object from a [Parcel].
         * @param parcel [Parcel]
         * @return A ShoppingCatalogRetailerDetail object.
         */
        override fun createFromParcel(parcel: Parcel): ShoppingCatalogRetailerDetail {
            return ShoppingCatalogRetailerDetail(parcel)
        }

        /**
         * Create an array of type ShoppingCatalogRetailerDetail with the given [size].
         * @param size The size that the array will be.
         * @return A typed array of type ShoppingCatalogRetailerDetail with the given [size].
         */
        override fun newArray(size: Int): Array<ShoppingCatalogRetailerDetail?> {
            return arrayOfNulls(size)
        }
    }
}
