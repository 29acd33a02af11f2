/*
 * Shows a row of category filter chips in a RecyclerView and reports taps through itemClick with
 * the tapped FilterModel and its position. ListAdapter diffs submitted lists with
 * FilterModel.DiffCallback. onCreateViewHolder inflates HolderFilterBinding. Each FilterVH keeps
 * the model it last bound, so its click listener, attached once at creation, sends whichever model
 * bind assigned most recently. Chip styling depends on isChecked and on whether the category code
 * is one of the built-in codes ALL and DISCOUNT.
 */
package com.renrafen.vending.ui.fridge.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFilterBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.ui.fridge.models.filter.FilterModel

class FilterAdapter(private val itemClick: (FilterModel, Int) -> Unit) :
    ListAdapter<FilterModel, FilterAdapter.FilterVH>(FilterModel.DiffCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): FilterVH {
        val itemBinding =
            HolderFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterVH(itemBinding, itemClick)
    }

    override fun onBindViewHolder(holder: FilterVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    class FilterVH(
        private val binding: HolderFilterBinding,
        itemClick: (FilterModel, Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        lateinit var filter: FilterModel
        var clicked = false

        /**
         * The listener is attached once per holder and reads the filter field at click time. It
         * reports the model from the latest bind and the position the holder has when tapped.
         */
        init {
            binding.root.setOnClickListener {
                itemClick(filter, position)
            }
        }

        fun bind(filter: FilterModel) {
            this.filter = filter
            val context = binding.root.context

            // Selected chip: white text over a transparent overlay, with the chip body filled by
            // the category color.
            if (this.filter.isChecked) {
                binding.filterName.setTextColor(context.getColor(R.color.white))
                binding.overlayContainer.backgroundTintList =
                    context.getColorStateList(R.color.transparent)
                // ALL and DISCOUNT have no category color of their own, so they use colorPrimary.
                if ((filter.productCategoryCod == "DISCOUNT") || (filter.productCategoryCod == "ALL")) {
                    binding.filterRootLayout.backgroundTintList =
                        context.getColorStateList(R.color.colorPrimary)
                } else {
                    // Color.parseColor throws on a string it cannot read, such as one without a
                    // leading '#'. When that happens, the chip falls back to colorPrimary and the
                    // exception is reported, so the bind does not fail.
                    try {
                        binding.filterRootLayout.backgroundTintList =
                            ColorStateList.valueOf(Color.parseColor(filter.productCategoryColor))
                    } catch (e: Exception) {
                        binding.filterRootLayout.backgroundTintList =
                            context.getColorStateList(R.color.colorPrimary)
                        CrashlyticsManager.reportException(e)
                    }
                }
            } else {
                // Unselected chip: a translucent bordered overlay covers the body, and the label
                // takes the same color as the body tint. For example, "#2E7D32" gives green text
                // on a green-tinted body under the overlay.
                binding.overlayContainer.backgroundTintList =
                    context.getColorStateList(R.color.transparentOverlay)
                binding.overlayContainer.background =
                    context.getDrawable(R.drawable.bordered_filter_bg)
                if ((filter.productCategoryCod == "DISCOUNT") || (filter.productCategoryCod == "ALL")) {
                    binding.filterName.setTextColor(context.getColor(R.color.colorPrimary))
                    binding.filterRootLayout.backgroundTintList =
                        context.getColorStateList(R.color.colorPrimary)
                } else {
                    try {
                        binding.filterName.setTextColor(Color.parseColor(filter.productCategoryColor))
                        binding.filterRootLayout.backgroundTintList =
                            ColorStateList.valueOf(Color.parseColor(filter.productCategoryColor))
                    } catch (e: Exception) {
                        binding.filterName.setTextColor(context.getColor(R.color.colorPrimary))
                        binding.filterRootLayout.backgroundTintList =
                            context.getColorStateList(R.color.colorPrimary)
                        CrashlyticsManager.reportException(e)
                    }
                }
            }

            // Built-in codes get localized labels. Other categories show their description in
            // upper case, and a null description leaves the label empty.
            binding.filterName.text = when (filter.productCategoryCod) {
                "ALL" -> context.getString(R.string.all_products_filter_text)
                    .uppercase()

                "DISCOUNT" -> context.getString(R.string.discount_product_filter_text)
                    .uppercase()

                else -> filter.productCategoryDes?.uppercase()
            }

        }

    }

}
