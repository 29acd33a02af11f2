/*
 * Models one fridge product row (code, description, optional image URL, price) for a RecyclerView
 * list and for Parcel transfer. Its companion object serves both as the DiffUtil item callback and
 * as the holder of CREATOR. writeToParcel and Creator.createFromParcel handle the four fields in
 * the same order.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import java.math.BigDecimal

data class FridgeProductListModel(
    val fridgeProdCod: String,
    val fridgeProdDes: String,
    val fridgeProdImgUrl: String?,
    val fridgeProdPrice: BigDecimal
) : BaseDeliveryPointModel(), Parcelable {

    /**
     * Both checks use data-class equality over all four fields. A changed price or description
     * therefore counts as a different item, so DiffUtil treats it as a removal plus an insertion.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<FridgeProductListModel>() {
        override fun areItemsTheSame(
            oldItem: FridgeProductListModel,
            newItem: FridgeProductListModel
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: FridgeProductListModel,
            newItem: FridgeProductListModel
        ): Boolean = oldItem == newItem

        @JvmField
        val CREATOR: Parcelable.Creator<FridgeProductListModel> = Creator()
    }

    class Creator : Parcelable.Creator<FridgeProductListModel> {
        override fun createFromParcel(parcel: Parcel): FridgeProductListModel {
            return FridgeProductListModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as BigDecimal
            )
        }

        override fun newArray(size: Int): Array<FridgeProductListModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fridgeProdCod)
        parcel.writeString(fridgeProdDes)
        parcel.writeString(fridgeProdImgUrl)
        parcel.writeSerializable(fridgeProdPrice)
    }

    override fun describeContents(): Int {
        return 0
    }
}
