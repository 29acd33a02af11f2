package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Allergen entry read from JSON by Gson, with every field nullable, and made Parcelable by hand so
 * it can be passed through Android Bundles and Intents.
 */
data class AllergeneList(

    @SerializedName( "allergeneTitle"       ) val allergeneTitle       : String?,
    @SerializedName( "allergeneDescription" ) val allergeneDescription : String?,
    @SerializedName( "allergeneImgUrl"      ) val allergeneImgUrl      : String?

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allergeneTitle)
        parcel.writeString(allergeneDescription)
        parcel.writeString(allergeneImgUrl)
    }

    companion object CREATOR : Parcelable.Creator<AllergeneList> {
        override fun createFromParcel(parcel: Parcel): AllergeneList {
            // Kotlin evaluates arguments left to right, so the three reads return title,
            // description and image URL in the order writeToParcel wrote them; reordering either
            // side swaps the fields.
            return AllergeneList(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AllergeneList?> {
            return arrayOfNulls(size)
        }
    }
}
