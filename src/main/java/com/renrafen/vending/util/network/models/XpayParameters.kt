/*
 * Carries the xPay settings the server returns (API key, secret key, order number, contract number
 * and xPayEnabledMop) as five nullable strings mapped by Gson. As a Parcelable it writes and reads
 * them in one fixed order through writeString and readString, which keep nulls. The constructor
 * and writeToParcel must therefore list the fields identically.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class XpayParameters (
   @SerializedName("xPayApiKey"          ) val xPayApiKey         : String?,
   @SerializedName("xPaySecretKey"       ) val xPaySecretKey      : String?,
   @SerializedName("xPayOrderNumber"     ) val xPayOrderNumber    : String?,
   @SerializedName("xPayContractNumber"  ) val xPayContractNumber : String?,
   @SerializedName("xPayEnabledMop"      ) val xPayEnabledMop     : String?,
) : Parcelable {
      constructor(parcel: Parcel) : this(
           parcel.readString(),
           parcel.readString(),
           parcel.readString(),
           parcel.readString(),
           parcel.readString()
      ) {
      }

      override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(xPayApiKey)
            parcel.writeString(xPaySecretKey)
            parcel.writeString(xPayOrderNumber)
            parcel.writeString(xPayContractNumber)
            parcel.writeString(xPayEnabledMop)
      }

      /**
       * Returns 0 because the object holds only strings and no file descriptors.
       */
      override fun describeContents(): Int {
            return 0
      }

      companion object CREATOR : Parcelable.Creator<XpayParameters> {
            override fun createFromParcel(parcel: Parcel): XpayParameters {
                  return XpayParameters(parcel)
            }

            override fun newArray(size: Int): Array<XpayParameters?> {
                  return arrayOfNulls(size)
            }
      }
}
