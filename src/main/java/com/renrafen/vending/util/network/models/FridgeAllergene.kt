/*
 * Allergen entry with title, description and image address, made Parcelable by hand so it can
 * travel in Android bundles and intents.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

data class FridgeAllergene(
    val allergeneTitle: String?,
    val allergeneDescription: String?,
    val allergeneImgUrl: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Write order must match the read order in createFromParcel, since parcel fields are
     * positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(allergeneTitle)
        writeString(allergeneDescription)
        writeString(allergeneImgUrl)
    }

    /**
     * Naming the companion CREATOR exposes the static field Android looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<FridgeAllergene> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            FridgeAllergene(
                readString(),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FridgeAllergene?>(size)

    }

}
