/*
 * Holds one office record that Gson fills from the JSON keys in its annotations, and that Android
 * can pass between components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FridgeReservationOffice constructor (

    @SerializedName("officeCod")
    val officeCod: String,

    @SerializedName("officeDes")
    val officeDes: String,

    @SerializedName("officeAddress")
    val officeAddress: String?,

    @SerializedName("officeCap")
    val officeCap: Int?,

    @SerializedName("officeCity")
    val officeCity: String,

    ) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If officeCod, officeDes or
     * officeCity comes back null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt().let { if (it != 0)  parcel.readInt() else null },
        parcel.readString()!!
    ) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(officeCod)
        parcel.writeString(officeDes)
        parcel.writeString(officeAddress)
        // A flag int comes before the capacity so that null survives the round trip: null writes
        // only 0, while a capacity of 25 writes 1 then 25.
        if(officeCap!=null) {
            parcel.writeInt(1)
            parcel.writeInt(officeCap)
        }else
            parcel.writeInt(0)
        parcel.writeString(officeCity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FridgeReservationOffice> {
        override fun createFromParcel(parcel: Parcel): FridgeReservationOffice {
            return FridgeReservationOffice(parcel)
        }

        override fun newArray(size: Int): Array<FridgeReservationOffice?> {
            return arrayOfNulls(size)
        }
    }
}
