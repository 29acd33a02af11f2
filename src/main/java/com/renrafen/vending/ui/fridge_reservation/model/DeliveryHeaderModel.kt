/*
 * Represents a header entry that shares the BaseDeliveryPointModel supertype with
 * DeliveryPointModel, and parcels its single string. The companion object serves both as a
 * DiffUtil item callback and as the holder of the Parcelable CREATOR.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

data class DeliveryHeaderModel(var headerText: String) : BaseDeliveryPointModel(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(headerText)
    }

    override fun describeContents(): Int = 0

    companion object DiffCallback : DiffUtil.ItemCallback<DeliveryHeaderModel>() {

        override fun areItemsTheSame(
            oldItem: DeliveryHeaderModel,
            newItem: DeliveryHeaderModel
        ): Boolean = TODO("Not yet implemented")

        override fun areContentsTheSame(
            oldItem: DeliveryHeaderModel,
            newItem: DeliveryHeaderModel
        ): Boolean = TODO("Not yet implemented")

        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryHeaderModel> {
            override fun createFromParcel(source: Parcel) = with(source) {
                DeliveryHeaderModel(
                        readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DeliveryHeaderModel>(size)
        }
    }

}
