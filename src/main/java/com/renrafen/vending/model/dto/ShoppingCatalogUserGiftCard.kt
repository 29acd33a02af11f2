package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A data class representing a shopping catalog user gift card.
 */
data class ShoppingCatalogUserGiftCard(
    val giftCardRetailerName: String,
    val giftCardImageUrl: String,
    val giftCardAmount: Int,
    val giftCardPurchaseDate: Long,
    val giftCardVoucherUrl: String,
    val giftCardPaymentMethod: GiftCardPaymentMethod
) : Parcelable {
    /**
     * The payment method is read inline by its own creator rather than as a tagged Parcelable, so
     * no class name is stored and the type must stay the one used here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!,
        GiftCardPaymentMethod.CREATOR.createFromParcel(parcel)
    )

    /**
     * Write the data class's properties to a [Parcel].
     * @param parcel [Parcel]
     * @param flags Additional flags for writing the [Parcel].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(giftCardRetailerName)
        parcel.writeString(giftCardImageUrl)
        parcel.writeInt(giftCardAmount)
        // Written as a Long to match readLong in the constructor; writing an Int would shift every
        // later field.
        parcel.writeLong(giftCardPurchaseDate)
        parcel.writeString(giftCardVoucherUrl)
        // Written inline with the same flags, matching the direct CREATOR.createFromParcel call on
        // read; any change in that type's layout changes this one too.
        giftCardPaymentMethod.writeToParcel(parcel, flags)
    }

    /**
     * Describes the types of special objects contained in the [Parcelable].
     * @return An integer representing flags that describe the [Parcelable] object's representation.
     */
    override fun describeContents(): Int = 0

    /**
     * The framework locates the creator by the field name CREATOR, so this must not be renamed.
     */
    companion object CREATOR : Parcelable.Creator<ShoppingCatalogUserGiftCard> {
        /**
         * Create a [ShoppingCatalogUserGiftCard] object.
         * @param parcel [Parcel]
         * @return A [ShoppingCatalogUserGiftCard] object.
         */
        override fun createFromParcel(parcel: Parcel): ShoppingCatalogUserGiftCard {
            return ShoppingCatalogUserGiftCard(parcel)
        }

        /**
         * Create an array of type [ShoppingCatalogUserGiftCard] with the given [size].
         * @param size The size that the array will be.
         * @return A typed array of type [ShoppingCatalogUserGiftCard] with the given [size].
         */
        override fun newArray(size: Int): Array<ShoppingCatalogUserGiftCard?> {
            return arrayOfNulls(size)
        }
    }
}
