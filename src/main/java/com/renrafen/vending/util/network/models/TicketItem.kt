/*
 * Holds one ticket record read from JSON, with field names set by Gson annotations, and lets it be
 * passed in an Android Parcel. The secondary constructor reads fields in exactly the order
 * writeToParcel writes them. CREATOR sends rebuilding through that constructor. Nullable fields
 * are written with a 1 or 0 flag before the value.
 */
package com.renrafen.vending.util.network.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class TicketItem (
    @SerializedName("ticketDate")
    val ticketDate: Long?,

    @SerializedName("ticketType")
    val ticketType: String?,

    @SerializedName("ticketSubtype")
    val ticketSubtype: String?,

    @SerializedName("ticketNotes")
    val ticketNotes: String?,

    @SerializedName("ticketStatus")
    val ticketStatus: String?,

    @SerializedName("ticketCreditAmount")
    val ticketCreditAmount: BigDecimal?,

    @SerializedName("ticketSerialNumberVm")
    val ticketSerialNumberVm: String?,

    @SerializedName("ticketProducts")
    val ticketProducts: List<FridgeSoldProducts>? = null,
) : Parcelable {
    /**
     * Rebuilds a ticket from a parcel. Each read must match writeToParcel's order and type, or
     * every later field is read from the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it != 0) parcel.readLong() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as BigDecimal?,
        parcel.readString(),
        parcel.readInt().let {
            // A flag of 0 means the list was null. Otherwise a count follows, then that many
            // products, so an empty list comes back empty rather than null.
            if (it != 0)
            {
                val size = parcel.readInt()
                val items = ArrayList<FridgeSoldProducts>(size)
                for (i in 0 until size)
                    // Each product is read through FridgeSoldProducts.CREATOR, matching how
                    // writeToParcel writes it.
                    items.add(FridgeSoldProducts.CREATOR.createFromParcel(parcel))
                items
            } else null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag lets a null date come back as null rather than 0. A date of 5 writes 1 and then
        // 5; a null date writes only 0.
        ticketDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(ticketType)
        parcel.writeString(ticketSubtype)
        parcel.writeString(ticketNotes)
        parcel.writeString(ticketStatus)
        // BigDecimal is Serializable, so it travels as a serialized object and is read back with
        // readSerializable.
        parcel.writeSerializable(ticketCreditAmount)
        parcel.writeString(ticketSerialNumberVm)
        // A local copy lets the null check smart-cast the property. Two products give 1, 2, then
        // each product's own data.
        val items = ticketProducts
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.forEach { item -> item.writeToParcel(parcel, flags) }
        }
        else parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds this creator by the name CREATOR to rebuild tickets and arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<TicketItem> {

        override fun createFromParcel(parcel: Parcel): TicketItem {
            return TicketItem(parcel = parcel)
        }

        override fun newArray(size: Int): Array<TicketItem?> {
            return arrayOfNulls(size)
        }
    }
}
