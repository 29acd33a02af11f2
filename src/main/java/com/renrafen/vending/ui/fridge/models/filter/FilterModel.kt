/*
 * Models a selectable product-category filter entry as a Parcelable record, with a DiffUtil
 * callback that matches entries by category code during list updates.
 */
package com.renrafen.vending.ui.fridge.models.filter

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class FilterModel(
    var isChecked: Boolean = false,
    var productCategoryCod: String?,
    var productCategoryDes: String?,
    var productCategoryColor: String?
) : Parcelable {

    companion object DiffCallback : DiffUtil.ItemCallback<FilterModel>() {
        override fun areItemsTheSame(
            oldItem: FilterModel,
            newItem: FilterModel
        ): Boolean {
            // Matching uses only the category code, and two null codes match each other.
            return oldItem.productCategoryCod == newItem.productCategoryCod
        }

        override fun areContentsTheSame(
            oldItem: FilterModel,
            newItem: FilterModel
        ): Boolean {
            // Equality includes isChecked and the color, so a toggled checkbox or recolored
            // category reports changed contents and the row rebinds.
            return oldItem == newItem
        }

    }

}
