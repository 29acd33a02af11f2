/*
 * Holds a fridge reservation: a title, an optional description, a time slot and a list of product
 * items. It converts to and from an Android Parcel by writing and reading its fields in one fixed
 * order. The product list is stored as a count followed by each item, and each item handles its
 * own fields.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class RetireOnFridgeModel(

    val fridgeDescription: String?,

    val fridgeTitle: String,

    val fridgeReservationDateTime: DeliveryTimeSlotListModel,

    val productList: List<RetireProductFridgeItem>

) : BaseRetireOnFridgeModel(), Parcelable {

    /**
     * The fields are read in exactly the order writeToParcel writes them. A null title fails at
     * the !! check. List(n) calls the item CREATOR n times, so a stored count of 2 reads two items
     * back to back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        DeliveryTimeSlotListModel.CREATOR.createFromParcel(parcel),
        List(parcel.readInt()) { RetireProductFridgeItem.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fridgeDescription)
        parcel.writeString(fridgeTitle)
        // The time slot is written inline rather than through writeParcelable, so no class name
        // goes before it. That is why the constructor calls the slot's CREATOR directly.
        fridgeReservationDateTime.writeToParcel(parcel, flags)
        // Products are written as a count followed by each item
        parcel.writeInt(productList.size)
        for (item in productList) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RetireOnFridgeModel> {
            override fun createFromParcel(parcel: Parcel): RetireOnFridgeModel {
                return RetireOnFridgeModel(parcel)
            }

            override fun newArray(size: Int): Array<RetireOnFridgeModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
