/*
 * Holds a time slot as an id plus start and end values stored as Long, and parcels them as three
 * longs in that order. The companion object doubles as the DiffUtil item callback and the
 * Parcelable CREATOR.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

data class DeliveryTimeSlotListModel(
    val timeSlotId: Long,
    val timeSlotStartTime: Long,
    val timeSlotEndTime: Long
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timeSlotId)
        dest.writeLong(timeSlotStartTime)
        dest.writeLong(timeSlotEndTime)
    }

    override fun describeContents(): Int = 0

    companion object DiffCallback : DiffUtil.ItemCallback<DeliveryTimeSlotListModel>() {

        /**
         * Both checks compare all three fields, so two slots with the same id but different times
         * count as different items.
         */
        override fun areItemsTheSame(
            oldItem: DeliveryTimeSlotListModel,
            newItem: DeliveryTimeSlotListModel
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: DeliveryTimeSlotListModel,
            newItem: DeliveryTimeSlotListModel
        ): Boolean = oldItem == newItem

        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryTimeSlotListModel> {
            override fun createFromParcel(source: Parcel) = with(source) {
                // Reads follow the write order: id, start, end.
                DeliveryTimeSlotListModel(
                    readLong(),
                    readLong(),
                    readLong()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DeliveryTimeSlotListModel>(size)
        }
    }

}
