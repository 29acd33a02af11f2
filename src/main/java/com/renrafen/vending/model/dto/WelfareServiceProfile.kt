/*
 * A hand-written Parcelable lets a welfare service profile travel between Android components, for
 * example inside a Bundle. writeToParcel and createFromParcel must handle the six fields in the
 * same order and with the same types, because a Parcel is read back sequentially.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

data class WelfareServiceProfile(
    val welfareServiceProfileId: Int,
    val welfareServiceIconUrl: String,
    val welfareServiceExpireDate: Long,
    val welfareServiceProfileDes: String,
    val welfareServiceType: String,
    val expired: Boolean
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(welfareServiceProfileId)
        parcel.writeString(welfareServiceIconUrl)
        parcel.writeLong(welfareServiceExpireDate)
        parcel.writeString(welfareServiceProfileDes)
        parcel.writeString(welfareServiceType)
        // The Boolean is written as an Int, 1 or 0. On reading, any nonzero value becomes true.
        parcel.writeInt(if (expired) 1 else 0)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WelfareServiceProfile> {
        override fun createFromParcel(parcel: Parcel): WelfareServiceProfile {
            return WelfareServiceProfile(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
            )
        }

        /**
         * Parcelable.Creator requires an array with nullable slots of the given size.
         */
        override fun newArray(size: Int): Array<WelfareServiceProfile?> {
            return arrayOfNulls(size)
        }
    }
}
