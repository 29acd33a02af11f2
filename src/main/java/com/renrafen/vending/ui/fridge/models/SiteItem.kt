/*
 * Describes a site as a Parcelable record and supplies the DiffUtil callback that RecyclerView
 * list diffing uses to match and compare sites.
 */
package com.renrafen.vending.ui.fridge.models

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class SiteItem(
    val siteCode: String?,
    val sideDescription: String?,
    val siteLocationList: ArrayList<String>?,
    var productClass: String? = null,
) : Parcelable {

    companion object DiffCallback : DiffUtil.ItemCallback<SiteItem>() {
        override fun areItemsTheSame(oldItem: SiteItem, newItem: SiteItem): Boolean {
            // Identity rests on the site code alone, so two items with null codes count as the
            // same item.
            return oldItem.siteCode == newItem.siteCode
        }

        override fun areContentsTheSame(oldItem: SiteItem, newItem: SiteItem): Boolean {
            // Data-class equality compares all four fields, including productClass and the
            // location list contents.
            return oldItem == newItem
        }

    }

}
