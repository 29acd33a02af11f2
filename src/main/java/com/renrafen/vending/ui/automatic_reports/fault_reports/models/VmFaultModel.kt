/*
 * Holds one vending-machine entry of the fault list as five nullable strings and makes it
 * parcelable. writeToParcel and the private Parcel constructor move the fields in the same order,
 * and CREATOR hands that constructor to the framework.
 */
package com.renrafen.vending.ui.automatic_reports.fault_reports.models

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

data class VmFaultModel(
    val vmSerialNumber: String?,
    val vmDescription: String?,
    val vmOfficeCod: String?,
    val vmOfficeDes: String?,
    val vmTypeIconUrl: String?
) : BaseVmFaultModel(), Parcelable{

    /**
     * Reads must follow the write order in writeToParcel, because Parcel values carry no names.
     * Swapping two writes would silently swap, for example, serial number and description.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(vmSerialNumber)
        writeString(vmDescription)
        writeString(vmOfficeCod)
        writeString(vmOfficeDes)
        writeString(vmTypeIconUrl)
    }

    override fun describeContents() = 0

    companion object DiffCallback : DiffUtil.ItemCallback<VmFaultModel>() {

        override fun areItemsTheSame(oldItem: VmFaultModel, newItem: VmFaultModel): Boolean {
            TODO("Not yet implemented")
        }

        override fun areContentsTheSame(oldItem: VmFaultModel, newItem: VmFaultModel): Boolean {
            TODO("Not yet implemented")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VmFaultModel> {

            override fun createFromParcel(source: Parcel) = VmFaultModel(source)

            override fun newArray(size: Int): Array<out VmFaultModel?> = arrayOfNulls(size)
        }
    }
}
