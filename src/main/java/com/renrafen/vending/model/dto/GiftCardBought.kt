/*
 * Record of a purchased gift card that is flattened into a Parcel and rebuilt by CREATOR. The
 * write and read sides must list the nine fields in the same order, or values end up in the wrong
 * properties or the reads fail.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class GiftCardBought(
    val giftCardId: Int,
    val giftCardIconUrl: String,
    val giftCardName: String,
    val paymentMethodName: String,
    val paymentMethodIcon: String,
    val ccPan: String,
    val time: Long,
    val cost: BigDecimal,
    val giftCardCodeUrl: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(giftCardId)
        dest.writeString(giftCardIconUrl)
        dest.writeString(giftCardName)
        dest.writeString(paymentMethodName)
        dest.writeString(paymentMethodIcon)
        dest.writeString(ccPan)
        dest.writeLong(time)
        // Parcel has no writer for BigDecimal, so the cost goes through Java serialization and is
        // cast back when read.
        dest.writeSerializable(cost)
        dest.writeString(giftCardCodeUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftCardBought> =
            object : Parcelable.Creator<GiftCardBought> {
                // Follows the writeToParcel order. A null string makes !! throw, and a serialized
                // value that is not a BigDecimal makes the cast throw ClassCastException.
                override fun createFromParcel(parcel: Parcel): GiftCardBought {
                    return GiftCardBought(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readSerializable() as BigDecimal,
                        parcel.readString()!!
                    )
                }

                // Lets Android build arrays of this type when it reads Parcelable arrays.
                override fun newArray(size: Int) = arrayOfNulls<GiftCardBought?>(size)
            }
    }
}
