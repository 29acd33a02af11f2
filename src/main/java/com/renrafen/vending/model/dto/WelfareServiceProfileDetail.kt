/*
 * Carries four strings of a welfare profile between Android components through a hand-written
 * Parcelable implementation: writeToParcel flattens the fields, and the CREATOR companion rebuilds
 * an instance from them.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

data class WelfareServiceProfileDetail(
    val welfareProfileName: String,
    val welfareIconUrl: String,

    val welfareProfileDetailHtml: String,
    val welfareProfileVm: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, and createFromParcel reads them back by position, so any
     * change to this order must be matched there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(welfareProfileName)
        out.writeString(welfareIconUrl)
        out.writeString(welfareProfileDetailHtml)
        out.writeString(welfareProfileVm)
    }

    companion object CREATOR : Parcelable.Creator<WelfareServiceProfileDetail> {
        override fun createFromParcel(parcel: Parcel): WelfareServiceProfileDetail {
            // Each !! throws if the parcel yields a null string, because every property here is
            // non-null.
            return WelfareServiceProfileDetail(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WelfareServiceProfileDetail?> {
            return arrayOfNulls(size)
        }
    }
}
