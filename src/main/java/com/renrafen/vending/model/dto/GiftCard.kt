/*
 * Gift card entry that can be passed through an Android Parcel. writeToParcel and CREATOR must
 * handle the fields in the same order (id, icon URL, name), because a Parcel has no field names.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

data class GiftCard (
    val giftCardId: Int,
    val giftCardIconUrl: String,
    val giftCardName: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(giftCardId)
        dest.writeString(giftCardIconUrl)
        dest.writeString(giftCardName)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftCard> = object : Parcelable.Creator<GiftCard> {
            // Reads the fields back in the order writeToParcel wrote them; if a string in the
            // parcel is null, !! throws NullPointerException.
            override fun createFromParcel(parcel: Parcel): GiftCard {
                return GiftCard(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<GiftCard?>(size)
        }
    }
}
