/*
 * Describes a fridge delivery point by serial number, title, optional subtitle, office code and
 * office description, and parcels those five strings in that fixed order. Its companion object is
 * the DiffUtil callback for lists of these points and also holds the CREATOR that rebuilds an
 * instance from a Parcel.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil

data class DeliveryPointModel(
    val fridgeSerialNumber: String,
    val fridgeTitle: String,
    val fridgeSubtitle: String?,
    val fridgeOfficeCod: String,
    val fridgeOfficeDes: String
) : BaseDeliveryPointModel(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fridgeSerialNumber)
        dest.writeString(fridgeTitle)
        dest.writeString(fridgeSubtitle)
        dest.writeString(fridgeOfficeCod)
        dest.writeString(fridgeOfficeDes)
    }

    override fun describeContents(): Int = 0

    companion object DiffCallback : DiffUtil.ItemCallback<DeliveryPointModel>() {

        /**
         * Identity and content both use data-class equality, so a change to any field makes
         * DiffUtil treat the entry as removed and re-added rather than changed.
         */
        override fun areItemsTheSame(
            oldItem: DeliveryPointModel,
            newItem: DeliveryPointModel
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: DeliveryPointModel,
            newItem: DeliveryPointModel
        ): Boolean = oldItem == newItem

        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryPointModel> {
            override fun createFromParcel(source: Parcel) = with(source) {
                DeliveryPointModel(
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString()!!,
                    readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<DeliveryPointModel>(size)
        }
    }

}
