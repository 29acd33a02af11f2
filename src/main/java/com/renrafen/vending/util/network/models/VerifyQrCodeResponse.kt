/*
 * Holds the reply to a QR code verification request. Gson fills it from the JSON keys named in the
 * SerializedName annotations, and it can be passed between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together. The nullable number and nested-object fields are each preceded by an int
 * flag: 0 for null and 1 for present.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VerifyQrCodeResponse (
   @SerializedName("result" ) val result       : String?,
   @SerializedName("message") val message      : String?,
   @SerializedName("serviceType") val serviceType   : String?,
   @SerializedName("paymentAmount") val paymentAmount   : Double?,
   @SerializedName("paymentMethod") val paymentMethod   : PaymentMethod?,
   @SerializedName("serviceData") val serviceData   : ServiceData?,

) : Parcelable {
      constructor(parcel: Parcel) : this(
           parcel.readString(),
           parcel.readString(),
           parcel.readString(),
           if (parcel.readInt() == 0) null else parcel.readDouble(),
           if (parcel.readInt() == 0) null else PaymentMethod.CREATOR.createFromParcel(parcel),
           if (parcel.readInt() == 0) null else ServiceData.CREATOR.createFromParcel(parcel)
      ) {
      }

      override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(result)
            parcel.writeString(message)
            parcel.writeString(serviceType)
            if (paymentAmount == null) {
                  parcel.writeInt(0)
            } else {
                  parcel.writeInt(1)
                  parcel.writeDouble(paymentAmount)
            }
            if (paymentMethod == null) {
                  parcel.writeInt(0)
            } else {
                  parcel.writeInt(1)
                  paymentMethod.writeToParcel(parcel, flags)
            }
            if (serviceData == null) {
                  parcel.writeInt(0)
            } else {
                  parcel.writeInt(1)
                  serviceData.writeToParcel(parcel, flags)
            }
      }

      override fun describeContents(): Int {
            return 0
      }

      /**
       * The companion is named CREATOR because Android's Parcelable mechanism looks up a static
       * field by that name to rebuild instances. newArray returns an array of nulls for the
       * framework to fill.
       */
      companion object CREATOR : Parcelable.Creator<VerifyQrCodeResponse> {
            override fun createFromParcel(parcel: Parcel): VerifyQrCodeResponse {
                  return VerifyQrCodeResponse(parcel)
            }

            override fun newArray(size: Int): Array<VerifyQrCodeResponse?> {
                  return arrayOfNulls(size)
            }
      }
}
