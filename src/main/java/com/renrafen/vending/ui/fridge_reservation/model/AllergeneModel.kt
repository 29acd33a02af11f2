/*
 * Carries an allergen's title, description and image URL, any of which may be null, and writes
 * them to a Parcel so the CREATOR can rebuild the object.
 */
package com.renrafen.vending.ui.fridge_reservation.model

import android.os.Parcel
import android.os.Parcelable

data class AllergeneModel(
        val allergeneTitle: String?,
        val allergeneDescription: String?,
        val allergeneImgUrl: String?
    ) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(allergeneTitle)
        dest.writeString(allergeneDescription)
        dest.writeString(allergeneImgUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AllergeneModel> {
            override fun createFromParcel(source: Parcel) = with(source) {
                // Arguments are read in the order writeToParcel wrote them; swapping either side
                // puts text in the wrong field.
                AllergeneModel(
                        readString(),
                        readString(),
                        readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<AllergeneModel>(size)
        }
    }

}
