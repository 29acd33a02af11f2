/*
 * Carries one purchase's description and amount and makes it Parcelable so it can travel in
 * Bundles or Intents; the CREATOR companion rebuilds instances through the private Parcel
 * constructor.
 */
package com.renrafen.vending.ui.transaction_history.models

import android.os.Parcel
import android.os.Parcelable

data class PurchaseModel(var description: String, var amount: Double) : Parcelable{
    companion object CREATOR : Parcelable.Creator<PurchaseModel> {
        override fun createFromParcel(parcel: Parcel): PurchaseModel {
            return PurchaseModel(parcel)
        }

        override fun newArray(size: Int): Array<PurchaseModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order writeToParcel writes: the string first, then the double.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeDouble(amount)
    }

    override fun describeContents(): Int {
        return 0
    }


}
