/*
 * Gift card detail with two integer lists, written to a Parcel and rebuilt by CREATOR. Each list
 * is stored as its length followed by its elements, so the reader knows how many ints to take
 * before the next list starts.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

data class GiftCardDetail (
    val giftCardTitle: String,
    val giftCardShortDesc: String,
    val giftCardLongDesc: String,
    val giftCardUrl: String,
    val giftCardSizes: List<Int>,
    val giftCardQuantities: List<Int>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(giftCardTitle)
        dest.writeString(giftCardShortDesc)
        dest.writeString(giftCardLongDesc)
        dest.writeString(giftCardUrl)

        // Length prefix: for sizes [10, 20] this writes 2, 10, 20, and on reading, repeat(2) takes
        // exactly those two values.
        dest.writeInt(giftCardSizes.size)
        for (size in giftCardSizes) {
            dest.writeInt(size)
        }

        dest.writeInt(giftCardQuantities.size)
        for (qt in giftCardQuantities) {
            dest.writeInt(qt)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftCardDetail> = object : Parcelable.Creator<GiftCardDetail> {
            override fun createFromParcel(parcel: Parcel): GiftCardDetail {

                val title = parcel.readString()!!
                val shortDesc = parcel.readString()!!
                val longDesc = parcel.readString()!!
                // The strings are read as title, short, long, URL, matching the write order; a
                // null string makes !! throw.
                val url = parcel.readString()!!

                val giftCardSizes = mutableListOf<Int>()
                // The count is read first; a count of zero adds nothing and gives an empty list.
                repeat(parcel.readInt()) {
                    giftCardSizes.add(parcel.readInt())
                }

                val giftCardQuantities = mutableListOf<Int>()
                repeat(parcel.readInt()) {
                    giftCardQuantities.add(parcel.readInt())
                }

                return GiftCardDetail(title, shortDesc, longDesc, url, giftCardSizes, giftCardQuantities)
            }

            override fun newArray(size: Int) = arrayOfNulls<GiftCardDetail?>(size)
        }
    }
}
