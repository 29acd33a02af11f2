/*
 * Holds an office delivery point: a discount flag and five optional string fields, which pass
 * through a Parcel in a fixed order. Its companion object also acts as the DiffUtil item callback
 * for DeliveryPointModel lists. That callback compares items only by equality.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

data class UserOfficesModel(

    val officeHasDiscounts: Boolean,
    val officeAddress: String?,
    val officeCap: String?,
    val officeCod: String?,
    val officeDes: String?,
    val officeCity: String?

) : BaseDeliveryPointModel(), Parcelable {

    /**
     * A Parcel has no boolean slot here, so the flag is stored as an Int. The writer uses 1 or 0,
     * and any nonzero value reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (officeHasDiscounts) 1 else 0)
        parcel.writeString(officeAddress)
        parcel.writeString(officeCap)
        parcel.writeString(officeCod)
        parcel.writeString(officeDes)
        parcel.writeString(officeCity)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named DiffCallback and holds both CREATOR and the DiffUtil callback.
     * Adapters can therefore pass UserOfficesModel itself where an ItemCallback is expected.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<DeliveryPointModel>() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserOfficesModel> {
            override fun createFromParcel(parcel: Parcel): UserOfficesModel = UserOfficesModel(parcel)

            override fun newArray(size: Int): Array<UserOfficesModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Identity uses full equality. When both items are UserOfficesModel, all six fields are
         * compared, so changing only the city makes DiffUtil treat it as a removal plus an
         * insertion.
         */
        override fun areItemsTheSame(oldItem: DeliveryPointModel, newItem: DeliveryPointModel): Boolean =
            oldItem == newItem

        /**
         * DiffUtil asks this only for pairs that areItemsTheSame already matched, so the equality
         * here always holds by then.
         */
        override fun areContentsTheSame(oldItem: DeliveryPointModel, newItem: DeliveryPointModel): Boolean =
            oldItem == newItem
    }
}
