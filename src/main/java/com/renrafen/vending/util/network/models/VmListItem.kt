/*
 * Describes one vending machine entry in the list the server returns, with Gson mapping its five
 * nullable strings from the annotated JSON keys. It is Parcelable so it can travel in bundles or
 * nested inside VmListResponse. writeToParcel and the Parcel constructor handle the strings in the
 * same fixed order. writeString and readString carry nulls themselves, so no presence flags are
 * needed.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VmListItem (
   @SerializedName("vmSerialNumber") val vmSerialNumber   : String?,
   @SerializedName("vmDescription" ) val vmDescription    : String?,
   @SerializedName("vmOfficeCod"   ) val vmOfficeCod      : String?,
   @SerializedName("vmOfficeDes"   ) val vmOfficeDes      : String?,
   @SerializedName("vmTypeIconUrl" ) val vmTypeIconUrl    : String?,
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
            parcel.writeString(vmSerialNumber)
            parcel.writeString(vmDescription)
            parcel.writeString(vmOfficeCod)
            parcel.writeString(vmOfficeDes)
            parcel.writeString(vmTypeIconUrl)
      }

      override fun describeContents(): Int {
            return 0
      }

      companion object CREATOR : Parcelable.Creator<VmListItem> {
            override fun createFromParcel(parcel: Parcel): VmListItem {
                  return VmListItem(parcel)
            }

            override fun newArray(size: Int): Array<VmListItem?> {
                  return arrayOfNulls(size)
            }
      }
}
