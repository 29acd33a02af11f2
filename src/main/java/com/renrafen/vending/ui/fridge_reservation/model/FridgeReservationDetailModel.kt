/*
 * Holds the full details of one fridge reservation and flattens them into an Android Parcel so
 * they can be passed between components. The writeToParcel method and CREATOR.createFromParcel
 * must handle fields in exactly the same order, because a parcel stores values without names. The
 * time slot and each product write themselves into the same parcel stream.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class FridgeReservationDetailModel(
    val fridgeReservationId: Int,
    val fridgeReservationLocation: String?,
    val fridgeReservationTimeSlot: DeliveryTimeSlotListModel,
    val fridgeReservationProductsNum: Int,
    val fridgeReservationRefundProductsNum: Int,
    val fridgeReservationTakenProductsNum: Int,
    val fridgeTitle: String?,
    val fridgeReservationCancellable: Boolean?,
    val fridgeReservationProducts: List<FridgeReservationProductDetailModel>
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FridgeReservationDetailModel> {

            // Reads fields strictly in the order writeToParcel writes them, so reordering either
            // side would shift every later value.
            override fun createFromParcel(parcel: Parcel) = FridgeReservationDetailModel(
                parcel.readInt(),
                parcel.readString(),
                DeliveryTimeSlotListModel.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                List(parcel.readInt()) {
                    // Runs once for each product after the count has been read, so products come
                    // back in the order they were written.
                    FridgeReservationProductDetailModel.CREATOR.createFromParcel(parcel)
                })

            override fun newArray(size: Int) = arrayOfNulls<FridgeReservationDetailModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(fridgeReservationId)
        writeString(fridgeReservationLocation)
        fridgeReservationTimeSlot.writeToParcel(this, flags)
        writeInt(fridgeReservationProductsNum)
        writeInt(fridgeReservationRefundProductsNum)
        writeInt(fridgeReservationTakenProductsNum)
        writeString(fridgeTitle)
        // A null flag is written as a single 0, otherwise a 1 followed by the value
        if (fridgeReservationCancellable == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (fridgeReservationCancellable) 1 else 0)
        }
        // The count goes before the items so the reader knows how many to read; an empty list
        // writes just a 0.
        writeInt(fridgeReservationProducts.size)
        fridgeReservationProducts.forEach { it.writeToParcel(this, flags) }
        // The with block returns its last expression, so this Unit makes the method's result match
        // the interface's void return.
        Unit
    }
}
