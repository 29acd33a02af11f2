/*
 * Represents a header row of the fault list holding one text, sharing the BaseVmFaultModel base
 * with VmFaultModel. writeToParcel writes the text, the private constructor reads it back, and
 * CREATOR passes that constructor to the Android framework.
 */
package com.renrafen.vending.ui.automatic_reports.fault_reports.models

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

data class VmFaultHeaderModel(
    val headerText: String
) : BaseVmFaultModel(), Parcelable {

    /**
     * The !! asserts that the parcel holds a non-null string, because headerText is non-nullable;
     * a null read throws NullPointerException.
     */
    private constructor(parcel: Parcel): this(
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(headerText)
    }

    override fun describeContents() = 0

    companion object DiffCallback : DiffUtil.ItemCallback<VmFaultHeaderModel>() {

        override fun areItemsTheSame(
            oldItem: VmFaultHeaderModel,
            newItem: VmFaultHeaderModel
        ): Boolean {
            TODO("Not yet implemented")
        }

        override fun areContentsTheSame(
            oldItem: VmFaultHeaderModel,
            newItem: VmFaultHeaderModel
        ): Boolean {
            TODO("Not yet implemented")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VmFaultHeaderModel> {

            override fun createFromParcel(source: Parcel) = VmFaultHeaderModel(source)

            override fun newArray(size: Int): Array<out VmFaultHeaderModel?> = arrayOfNulls(size)
        }
    }
}
