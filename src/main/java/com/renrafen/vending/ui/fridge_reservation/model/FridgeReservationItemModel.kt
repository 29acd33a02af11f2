/*
 * Holds a summary of one fridge reservation and parcels it in a fixed field order that
 * writeToParcel and CREATOR share. Unlike the detail model, its time slot may be null, so a
 * presence marker goes before it in the parcel.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class FridgeReservationItemModel(
    val fridgeReservationId: Int,
    val fridgeReservationLocation: String?,
    val fridgeReservationTimeSlot: DeliveryTimeSlotListModel?,
    val fridgeReservationProductsNum: Int,
    val fridgeReservationRefundProductsNum: Int,
    val fridgeReservationTakenProductsNum: Int
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FridgeReservationItemModel> {

            // For the time slot, a marker of 0 gives null; any other value means the slot's own
            // fields follow.
            override fun createFromParcel(parcel: Parcel) = FridgeReservationItemModel(
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null
                else DeliveryTimeSlotListModel.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<FridgeReservationItemModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(fridgeReservationId)
        writeString(fridgeReservationLocation)
        // Writes 1 and then the slot's fields, or a single 0 when the slot is null.
        fridgeReservationTimeSlot?.let { writeInt(1); it.writeToParcel(this, flags) } ?: writeInt(0)
        writeInt(fridgeReservationProductsNum)
        writeInt(fridgeReservationRefundProductsNum)
        writeInt(fridgeReservationTakenProductsNum)
    }
}
