/*
 * Shows fridge products as selectable rows in a RecyclerView. ListAdapter uses the item's
 * DiffCallback to decide which rows change when a new list is submitted. Each view holder keeps
 * the item it last bound, so a tap on the row passes that item to the click lambda given to the
 * adapter. bind styles the row from the checked flag and loads the product image as SVG with a
 * placeholder. It also shows the formatted price and title, and draws a color tag only when the
 * category color parses.
 */
package com.renrafen.vending.ui.fridge_product_sold_out.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFridgeTransactionItemBinding
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount

class FridgeProductSoldOutAdapter(private val itemClick: (FridgeProductItem) -> Unit) :
    ListAdapter<FridgeProductItem, FridgeProductSoldOutAdapter.FridgeProductSoldOutVH>(
        FridgeProductItem.DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FridgeProductSoldOutVH {
        return FridgeProductSoldOutVH(
            HolderFridgeTransactionItemBinding.inflate(LayoutInflater.from(parent.context),
                parent, false), itemClick)
    }

    override fun onBindViewHolder(holder: FridgeProductSoldOutVH, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    class FridgeProductSoldOutVH(
        private val binding: HolderFridgeTransactionItemBinding,
        itemClick: (FridgeProductItem) -> Unit,
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * bind fills this in, and the click listener reads it at tap time. A tap therefore reports
         * the item currently shown by the recycled row.
         */
        private lateinit var item: FridgeProductItem

        init {
            binding.root.setOnClickListener {
                itemClick(item)
            }
            binding.checkBtn.tag = "mp_check_ko_dark"
            binding.root.setOnClickListener {
                itemClick(item)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: FridgeProductItem) {
            this.item = item
            // Only an explicit false counts as unchecked. A null flag falls into the checked
            // style.
            if (item.isChecked == false) {
                binding.mainContainer.setBackgroundResource(R.drawable.bordered_white_bg)
                binding.checkBtn.setImageResource(R.drawable.mp_check_ko_dark)
                binding.checkBtn.tag = "mp_check_ko_dark"
            } else {
                binding.mainContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
                binding.checkBtn.setImageResource(R.drawable.mp_check_ok_dark)
                // In both branches the tag is kept equal to the name of the check drawable being
                // shown.
                binding.checkBtn.tag = "mp_check_ok_dark"

            }
            binding.iconImg.isVisible = true
            binding.view.isVisible = true
            binding.priceTxt.isVisible = true
            // A null price sets the text to null through the ?. call, which leaves the price
            // empty.
            binding.priceTxt.text = item.prodPrice?.toFormattedAmount()
            CoilUtil.loadImageAsSvg(
                binding.root.context,
                binding.iconImg,
                item.fridgeProductImgUrl,
                R.drawable.mp_product_placeholder
            )
            binding.transactionTitle.text = item.title
            // A color that cannot be parsed hides the tag like a missing one.
            val categoryColor = item.fridgeProdCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            if (categoryColor != null) {
                binding.colorTag.isVisible = true
                binding.colorTag.setContent {
                    ProductColorCard(
                        color = categoryColor
                    )
                }
            } else {
                // Setting empty content clears a tag composed for an earlier item, because a
                // recycled holder keeps its previous composition.
                binding.colorTag.setContent { }
                binding.colorTag.isVisible = false
            }
        }
    }

}
