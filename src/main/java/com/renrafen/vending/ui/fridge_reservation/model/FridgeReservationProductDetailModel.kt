/*
 * Carries one product's code, description, image URL, quantities and category fields as an
 * immutable value that Android can pass through a Parcel. The Parcel constructor reads the fields
 * back in exactly the order writeToParcel writes them, and CREATOR routes Parcelable.Creator calls
 * to that constructor. Any field that is added, removed or reordered must therefore change both
 * methods together. Nullable Int fields travel behind a 0/1 presence flag, while nullable Strings
 * rely on Parcel's own null handling.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class FridgeReservationProductDetailModel (
    val fridgeProductCod: String,
    val fridgeProductDes: String,
    val fridgeProductImgUrl: String?,
    val fridgeProductQuantity: Int,
    val fridgeProductRefundQuantity: Int?,
    val fridgeProductTakenQuantity: Int?,
    val fridgeProductCategoryCod: String?,
    val fridgeProductCategoryDes: String?,
    val fridgeProductCategoryColor: String?,
) : Parcelable {
    /**
     * Each read must match writeToParcel one for one, and the !! on the first two strings throws
     * NullPointerException if the parcel holds null in those slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        // a leading flag tells whether the optional value follows
        parcel.readInt().let { hasRefundQuantity -> if (hasRefundQuantity == 0) null else parcel.readInt() },
        parcel.readInt().let { hasTakenQuantity -> if(hasTakenQuantity == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fridgeProductCod)
        parcel.writeString(fridgeProductDes)
        parcel.writeString(fridgeProductImgUrl)
        parcel.writeInt(fridgeProductQuantity)

        // Writes a lone 0 for null, or a 1 followed by the value, so a refund quantity of 3
        // becomes the ints 1, 3 and the reader consumes both.
        fridgeProductRefundQuantity.let { refundQuantity ->
            if(refundQuantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(refundQuantity)
            }
        }
        fridgeProductTakenQuantity.let { takenQuantity ->
            if(takenQuantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(takenQuantity)
            }
        }
        parcel.writeString(fridgeProductCategoryCod)
        parcel.writeString(fridgeProductCategoryDes)
        parcel.writeString(fridgeProductCategoryColor)
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    override fun describeContents(): Int  = 0

    companion object CREATOR : Parcelable.Creator<FridgeReservationProductDetailModel> {
        override fun createFromParcel(parcel: Parcel): FridgeReservationProductDetailModel {
            return FridgeReservationProductDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<FridgeReservationProductDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
