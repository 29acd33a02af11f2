/*
 * Payment method reply with a type and BigDecimal credit, also Parcelable for Android IPC.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class PaymentMethod(
    @SerializedName("paymentMethodType")
    val paymentMethodType: String?,
    @SerializedName("paymentMethodCredit")
    val paymentMethodCredit: BigDecimal?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentMethodType)
        // BigDecimal goes through Java serialization; a null credit is also accepted.
        parcel.writeSerializable(paymentMethodCredit)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            // Reads must follow writeToParcel's order: string first, then credit.
            return PaymentMethod(
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?
            )
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
