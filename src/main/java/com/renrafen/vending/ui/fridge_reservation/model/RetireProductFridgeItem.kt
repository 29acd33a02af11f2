/*
 * Holds one reserved product: a title, an optional description, a time slot and a quantity. It is
 * written to a Parcel in a fixed order, and RetireOnFridgeModel reads it back as one element of
 * its product list.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class RetireProductFridgeItem(

    val productDescription: String?,

    val productTitle: String,

    val productReservationDateTime: DeliveryTimeSlotListModel,

    val productQuantity: Int

) : Parcelable {

    /**
     * The read order must match writeToParcel: description, title, slot, then quantity. If one
     * field is read out of place, every field after it is misread, and so is every later item in
     * the parent list. A null title throws at !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        DeliveryTimeSlotListModel.CREATOR.createFromParcel(parcel),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productDescription)
        parcel.writeString(productTitle)
        productReservationDateTime.writeToParcel(parcel, flags)
        parcel.writeInt(productQuantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * CREATOR must stay a static field so that Android and RetireOnFridgeModel can rebuild
         * items from a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RetireProductFridgeItem> {
            override fun createFromParcel(parcel: Parcel): RetireProductFridgeItem {
                return RetireProductFridgeItem(parcel)
            }

            override fun newArray(size: Int): Array<RetireProductFridgeItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
