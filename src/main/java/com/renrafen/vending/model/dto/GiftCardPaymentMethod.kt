/*
 * Moves a gift card payment method's four strings across Android Parcel boundaries. writeToParcel
 * writes name, icon URL, identifier and type in that order, and Creator reads them back in that
 * same order, so the two must change together.
 */
package com.renrafen.vending.model.dto

import android.os.Parcel
import android.os.Parcelable

data class GiftCardPaymentMethod(
    val paymentMethodName: String,
    val paymentMethodIconUrl: String,
    val paymentMethodIdentifier: String,
    val paymentMethodType: String
): Parcelable {

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GiftCardPaymentMethod> = Creator()
    }

    class Creator : Parcelable.Creator<GiftCardPaymentMethod> {
        override fun createFromParcel(parcel: Parcel): GiftCardPaymentMethod {
            // Each readString()!! throws if the parcel holds a null string.
            return GiftCardPaymentMethod(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<GiftCardPaymentMethod?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentMethodName)
        parcel.writeString(paymentMethodIconUrl)
        parcel.writeString(paymentMethodIdentifier)
        parcel.writeString(paymentMethodType)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
