/*
 * Carries five optional text parameters for a payment service and makes them Parcelable so they
 * can be passed between Android components. The Parcel constructor reads the strings in exactly
 * the order writeToParcel writes them; changing the order on one side only would shift every value
 * into the wrong field.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShoppingXpayParameters(
    @SerializedName("xPayApiKey")
    val xPayApiKey: String?,

    @SerializedName("xPaySecretKey")
    val xPaySecretKey: String?,

    @SerializedName("xPayOrderNumber")
    val xPayOrderNumber: String?,

    @SerializedName("xPayContractNumber")
    val xPayContractNumber: String?,

    @SerializedName("xPayEnabledMop")
    val xPayEnabledMop: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * No presence flags are needed here, since writeString stores null and readString gives it
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(xPayApiKey)
        parcel.writeString(xPaySecretKey)
        parcel.writeString(xPayOrderNumber)
        parcel.writeString(xPayContractNumber)
        parcel.writeString(xPayEnabledMop)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShoppingXpayParameters> {
        override fun createFromParcel(parcel: Parcel): ShoppingXpayParameters {
            return ShoppingXpayParameters(parcel)
        }

        override fun newArray(size: Int): Array<ShoppingXpayParameters?> {
            return arrayOfNulls(size)
        }
    }
}
