/*
 * Wraps the server's vending machine list so Gson can fill it from the vmList key and Android can
 * pass it as a Parcelable. The list is flattened into the parcel as a presence flag, a count, and
 * then each VmListItem's own fields, read back in that order.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VmListResponse (
   @SerializedName("vmList" ) val vmList : List<VmListItem>?
) : Parcelable {
      constructor(parcel: Parcel) : this(
           // a leading 0 marks a null list, otherwise the size and the items follow
           if (parcel.readInt() == 0) {
                  null
           } else {
                  val size = parcel.readInt()
                  // The list is presized with the count read from the parcel. With a count of 3,
                  // the loop runs for i = 0, 1 and 2 and reads three items back to back.
                  val list = ArrayList<VmListItem>(size)
                  for (i in 0 until size) {
                        list.add(VmListItem.CREATOR.createFromParcel(parcel))
                  }
                  list
           }
      ) {
      }

      override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (vmList == null) {
                  parcel.writeInt(0)
            } else {
                  // An empty list writes 1 then 0, so it comes back as an empty list rather than
                  // null.
                  parcel.writeInt(1)
                  parcel.writeInt(vmList.size)
                  for (item in vmList) {
                        item.writeToParcel(parcel, flags)
                  }
            }
      }

      override fun describeContents(): Int {
            return 0
      }

      companion object CREATOR : Parcelable.Creator<VmListResponse> {
            override fun createFromParcel(parcel: Parcel): VmListResponse {
                  return VmListResponse(parcel)
            }

            override fun newArray(size: Int): Array<VmListResponse?> {
                  return arrayOfNulls(size)
            }
      }
}
