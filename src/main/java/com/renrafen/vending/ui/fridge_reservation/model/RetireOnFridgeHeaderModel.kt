/*
 * Wraps a single header text as a BaseRetireOnFridgeModel that can be parcelled. writeToParcel
 * stores the one string, and the Parcel constructor reads it back, throwing NullPointerException
 * through !! if that slot holds null.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class RetireOnFridgeHeaderModel(
    val headerText: String
) : BaseRetireOnFridgeModel(), Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headerText)
    }

    override fun describeContents(): Int  = 0

    companion object CREATOR : Parcelable.Creator<RetireOnFridgeHeaderModel> {
        override fun createFromParcel(parcel: Parcel): RetireOnFridgeHeaderModel {
            return RetireOnFridgeHeaderModel(parcel)
        }

        override fun newArray(size: Int): Array<RetireOnFridgeHeaderModel?> {
            return arrayOfNulls(size)
        }
    }
}
