/*
 * Describes one fridge reservation (its office, product counts, cancellability, product groups and
 * time slot) and lets it be passed as an Android Parcelable. writeToParcel flattens the fields
 * into a Parcel in declaration order, and Creator.createFromParcel reads them back in that same
 * order. Each nullable field is preceded by an int flag (0 for null, 1 for present), and each list
 * also carries its size. Any change to one side's order must be mirrored on the other, or every
 * later field is read from the wrong bytes.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class FridgeOfficeReservationDetailModel(
    val fridgeReservationId: Int,
    val fridgeOffice: UserOfficesModel,
    val fridgeReservationProductsNum: Int,
    val fridgeReservationRefundProductsNum: Int,
    val fridgeReservationTakenProductsNum: Int,
    val fridgeReservationCancellable: Boolean,
    val fridgeReservationInPreparationProducts: RetireOnFridgeModel?,
    val fridgeReservationReadyProducts: List<RetireOnFridgeModel>?,
    val fridgeReservationCancelledProducts: RetireOnFridgeModel?,
    val fridgeReservationTakenProducts: List<RetireOnFridgeModel>?,
    val fridgeReservationTimeSlot: DeliveryTimeSlotListModel?
) : Parcelable {

    /**
     * Nested models are written inline through their own writeToParcel instead of writeParcelable,
     * so no class name is stored. The reader must therefore call the matching CREATOR directly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fridgeReservationId)
        fridgeOffice.writeToParcel(parcel, flags)
        parcel.writeInt(fridgeReservationProductsNum)
        parcel.writeInt(fridgeReservationRefundProductsNum)
        parcel.writeInt(fridgeReservationTakenProductsNum)
        // The Boolean travels as an int, and the reader treats any non-zero value as true.
        parcel.writeInt(if (fridgeReservationCancellable) 1 else 0)
        // With flag 0 nothing else is written, so the reader must skip the object when it reads 0.
        if (fridgeReservationInPreparationProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fridgeReservationInPreparationProducts.writeToParcel(parcel, flags)
        }
        if (fridgeReservationReadyProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the elements so the reader knows how many to read. For
            // example, two ready products are written as 1, 2, item, item.
            parcel.writeInt(fridgeReservationReadyProducts.size)
            fridgeReservationReadyProducts.forEach { it.writeToParcel(parcel, flags) }
        }
        if (fridgeReservationCancelledProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fridgeReservationCancelledProducts.writeToParcel(parcel, flags)
        }
        if (fridgeReservationTakenProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(fridgeReservationTakenProducts.size)
            fridgeReservationTakenProducts.forEach { it.writeToParcel(parcel, flags) }
        }
        if (fridgeReservationTimeSlot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fridgeReservationTimeSlot.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 reports that no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FridgeOfficeReservationDetailModel> = Creator()
    }

    class Creator : Parcelable.Creator<FridgeOfficeReservationDetailModel> {
        override fun createFromParcel(parcel: Parcel): FridgeOfficeReservationDetailModel {
            // Constructor arguments are evaluated left to right, which makes these reads follow
            // the write order exactly.
            return FridgeOfficeReservationDetailModel(
                parcel.readInt(),
                UserOfficesModel.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt().takeIf { it != 0 }
                    ?.let { RetireOnFridgeModel.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let {
                    // The size is read only after a non-zero flag, matching the writer, which
                    // omits it for null.
                    val size = parcel.readInt()
                    ArrayList<RetireOnFridgeModel>(size).apply {
                        // The range excludes size, so a size of 0 gives an empty list rather than
                        // null; only flag 0 restores null.
                        for (i in 0..<size) add(RetireOnFridgeModel.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt().takeIf { it != 0 }
                    ?.let { RetireOnFridgeModel.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let {
                    val size = parcel.readInt()
                    ArrayList<RetireOnFridgeModel>(size).apply {
                        for (i in 0..<size) add(RetireOnFridgeModel.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt().takeIf { it != 0 }
                    ?.let { DeliveryTimeSlotListModel.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<FridgeOfficeReservationDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
