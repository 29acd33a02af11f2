/*
 * Holds a micro market's cart data mapped by Gson and makes it Parcelable so it can pass between
 * Android components. writeToParcel lays the values out in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR
 * rebuilds instances through that constructor.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ServiceData(
    @SerializedName("microMarketSerialNumber")
    val microMarketSerialNumber: String,

    @SerializedName("microMarketName")
    val microMarketName: String?,

    @SerializedName("microMarketShoppingCartTotalAmount")
    val microMarketShoppingCartTotalAmount: Double?,

    @SerializedName("microMarketShoppingCartDetail")
    val microMarketShoppingCartDetail: List<MicroMarketShoppingCartDetail>?,

    // The cart's session and the shop's ids, which the cart's calls send (ServiceDataModel); parcelled after the details.
    @SerializedName("microMarketSessionToken") val microMarketSessionToken: String? = null,
    @SerializedName("microMarketId") val microMarketId: Int? = null,
    @SerializedName("serviceId") val serviceId: Int? = null,
    @SerializedName("establishmentId") val establishmentId: Int? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            // Each detail is read by its own CREATOR from the same parcel, using up exactly what
            // its writeToParcel wrote; e.g. a two-item list is read as flag 1, size 2, then two
            // detail records.
            MicroMarketShoppingCartDetail.CREATOR.createFromParcel(parcel)
        },
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(microMarketSerialNumber)
        parcel.writeString(microMarketName)
        if (microMarketShoppingCartTotalAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(microMarketShoppingCartTotalAmount)
        }
        if (microMarketShoppingCartDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many detail records follow; a
            // null list writes only the 0 flag, while an empty list writes 1 then 0.
            parcel.writeInt(microMarketShoppingCartDetail.size)
            for (detail in microMarketShoppingCartDetail) {
                detail.writeToParcel(parcel, flags)
            }
        }
        // The name and session token need no flag, because writeString records null itself and
        // readString returns it.
        parcel.writeString(microMarketSessionToken)
        writeNullableInt(parcel, microMarketId)
        writeNullableInt(parcel, serviceId)
        writeNullableInt(parcel, establishmentId)
    }

    /**
     * Writes the flag and, only when a value is present, the value, matching the constructor's
     * readInt pairs for the three ids.
     */
    private fun writeNullableInt(parcel: Parcel, value: Int?) {
        parcel.writeInt(if (value == null) 0 else 1)
        if (value != null) parcel.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceData> {
        override fun createFromParcel(parcel: Parcel): ServiceData {
            return ServiceData(parcel)
        }

        override fun newArray(size: Int): Array<ServiceData?> {
            return arrayOfNulls(size)
        }
    }
}
