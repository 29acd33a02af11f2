package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class representing a shopping catalog retailer card.
 */
data class ShoppingCatalogRetailerCard(
    val retailerId: String,
    val retailerName: String,
    val retailerImageUrl: String
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a parcel that holds null for any
     * of the first three strings throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Write the data class's properties to a [Parcel].
     * @param parcel [Parcel]
     * @param flags Additional flags for writing the [Parcel].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is the wire format: reordering these lines without matching the
        // secondary constructor makes fields read back swapped.
        parcel.writeString(retailerId)
        parcel.writeString(retailerName)
        parcel.writeString(retailerImageUrl)
    }

    /**
     * Describes the types of special objects contained in the [Parcelable].
     * @return An integer representing flags that describe the [Parcelable] object's representation.
     */
    override fun describeContents(): Int = 0

    /**
     * Android finds this creator by the static field name CREATOR, so the companion must keep that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<ShoppingCatalogRetailerCard> {
        /**
         * Create a ShoppingCatalogRetailerCard object from a [Parcel].
         * @param parcel [Parcel]
         * @return A ShoppingCatalogRetailerCard object.
         */
        override fun createFromParcel(parcel: Parcel): ShoppingCatalogRetailerCard {
            return ShoppingCatalogRetailerCard(parcel)
        }

        /**
         * Create an array of type ShoppingCatalogRetailerCard with the given [size].
         * @param size The size that the array will be.
         * @return A typed array of type ShoppingCatalogRetailerCard with the given [size].
         */
        override fun newArray(size: Int): Array<ShoppingCatalogRetailerCard?> {
            // The array starts filled with nulls; the framework fills it element by element.
            return arrayOfNulls(size)
        }
    }
}
