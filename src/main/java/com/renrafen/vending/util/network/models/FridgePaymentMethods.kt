/*
 * Holds one payment method parsed from JSON by Gson field names and carries it between Android
 * components as a Parcelable. writeToParcel writes the six fields in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * change together.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FridgePaymentMethods(
    @SerializedName("paymentMethodType")
    val paymentMethodType: String,
    @SerializedName("paymentMethodCredit")
    val paymentMethodCredit: Double?,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String?,
    @SerializedName("paymentMethodName")
    val paymentMethodName: String?,
    @SerializedName("paymentMethodIconUrl")
    val paymentMethodIconUrl: String?,
    @SerializedName("paymentMethodIdentifier")
    val paymentMethodIdentifier: String?,
): Parcelable {

    /**
     * The !! on the first read throws if that slot holds null, which writeToParcel never writes
     * because paymentMethodType is non-null.
     */
    constructor(parcel: Parcel) :
            this(
                parcel.readString()!!,
                // a leading 0 flag marks a missing credit
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentMethodType)
        // For a credit of 2.5 the parcel gets int 1 then double 2.5; a null credit gets int 0
        // alone, so no double is read back.
        if (paymentMethodCredit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(paymentMethodCredit)
        }
        parcel.writeString(paymentMethodId)
        parcel.writeString(paymentMethodName)
        parcel.writeString(paymentMethodIconUrl)
        parcel.writeString(paymentMethodIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FridgePaymentMethods> {
        override fun createFromParcel(parcel: Parcel): FridgePaymentMethods {
            return FridgePaymentMethods(parcel)
        }

        override fun newArray(size: Int): Array<FridgePaymentMethods?> {
            return arrayOfNulls(size)
        }
    }
}
