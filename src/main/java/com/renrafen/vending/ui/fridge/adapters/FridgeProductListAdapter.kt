/*
 * Lists fridge products in a RecyclerView. Each row shows an image, name, remaining quantity,
 * price with an optional struck-through original, expiry time, discount badge, color tag and
 * allergen icons. ListAdapter diffs lists with FridgeProductItem.DiffCallback. Each
 * FridgeProductVH keeps the last bound item, so its container click listener, set once at
 * creation, hands that item to itemClick. Holders are recycled, so bind sets both the shown and
 * the hidden state for most optional views on each call. updateItem lets callers redraw one row
 * that matches by equality.
 */
package com.renrafen.vending.ui.fridge.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge.models.FridgeProductItem
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.databinding.HolderFridgeProductListBinding
import com.renrafen.vending.util.toFormattedAmount

class FridgeProductListAdapter(private val itemClick: (FridgeProductItem) -> Unit) :
    ListAdapter<FridgeProductItem, FridgeProductListAdapter.FridgeProductVH>(FridgeProductItem.DiffCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): FridgeProductVH {
        val itemBinding =
            HolderFridgeProductListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FridgeProductVH(itemBinding, itemClick)
    }

    override fun onBindViewHolder(holder: FridgeProductVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    class FridgeProductVH(
        private val binding: HolderFridgeProductListBinding, itemClick: (FridgeProductItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        lateinit var item: FridgeProductItem

        init {
            binding.containerHolder.setOnClickListener {
                itemClick(item)
            }
        }

        fun bind(fridgeProduct: FridgeProductItem) {
            this.item = fridgeProduct

            binding.colorTag.apply {
                // A null or unparsable color hides the tag.
                val parsedColor = this@FridgeProductVH.item.fridgeProdCategoryColor?.let {
                    runCatching { Color.parseColor(it) }.getOrNull()
                }
                if (parsedColor != null) {
                    visibility = View.VISIBLE
                    setContent { ProductColorCard(parsedColor) }
                } else {
                    // The Compose content is cleared before hiding, so a recycled holder does not
                    // keep the previous product's card.
                    setContent { }
                    visibility = View.GONE
                }
            }

            val context: Context = binding.root.context

            CoilUtil.loadPngImage(
                context,
                binding.iconImg,
                fridgeProduct.fridgeProductImgUrl,
                R.drawable.mp_product_placeholder
            )

            // The quantity is converted to Int for both plural selection and the format argument.
            // For example, 1 picks the singular form and 3 the plural; a null quantity clears the
            // text.
            binding.remainingPcs.text = item.fridgeProdRemainingQuantity?.let {
                binding.root.context.resources.getQuantityString(
                    R.plurals.remaining_quantity,
                    it.toInt(),
                    it.toInt()
                )
            }

            binding.nameTxt.text = fridgeProduct.prodDescription
            // OR-ing the flag leaves it unchanged if it is already set, so repeated binds on a
            // recycled holder keep the strike-through.
            binding.strikeText.paintFlags = binding.strikeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Reset to visible because the no-price branch below may have hidden it on an earlier
            // bind of this holder.
            binding.priceTxt.visibility = View.VISIBLE
            // A discounted price of 3.50 with a list price of 5.00 shows 5.00 struck through and
            // 3.50 as the price. Without a list price, only the discounted price is shown.
            if (fridgeProduct.fridgeProdDiscountedPrice != null) {
                binding.strikeText.visibility = View.VISIBLE
                if (fridgeProduct.prodPrice != null)
                    binding.strikeText.text = fridgeProduct.prodPrice.toFormattedAmount()
                else
                    binding.strikeText.visibility = View.GONE

                binding.priceTxt.text = fridgeProduct.fridgeProdDiscountedPrice.toFormattedAmount()

            } else {
                // Without a discount, the list price is shown alone. When it is null too, both
                // price views end up hidden.
                if (fridgeProduct.prodPrice != null)
                    binding.priceTxt.text = fridgeProduct.prodPrice.toFormattedAmount()
                else
                    binding.priceTxt.visibility = View.GONE

                binding.strikeText.visibility = View.GONE
            }

            if (fridgeProduct.fridgeProdExpireTime != null) {
                binding.expireDateText.visibility = View.VISIBLE
                binding.stopwatch.visibility = View.VISIBLE
                // FormatUtil formats the expiry timestamp, and the result is inserted into the
                // expire_date_text template.
                val date =
                    FormatUtil.getFormatStringForUpdateNotificationDetail(fridgeProduct.fridgeProdExpireTime)
                binding.expireDateText.text = String.format(
                    binding.root.context.getString(R.string.expire_date_text),
                    date
                )
            } else {
                binding.expireDateText.visibility = View.GONE
                binding.stopwatch.visibility = View.GONE
            }
            // A discount percentage of 20 renders as "-20%" in the badge.
            if (fridgeProduct.fridgeProdDiscountPerc != null) {
                binding.itemMessage.text = "-" + fridgeProduct.fridgeProdDiscountPerc + "%"
                binding.itemMessage.visibility = View.VISIBLE
                // The expiry text and stopwatch icon turn yellow on discounted products and dark
                // gray otherwise. Their colors change only when an expiry time exists.
                if (fridgeProduct.fridgeProdExpireTime != null) {
                    binding.expireDateText.setTextColor(binding.root.context.resources.getColor(R.color.yellow))
                    binding.stopwatch.setImageDrawable(binding.root.context.getDrawable(R.drawable.mp_stopwatch_icon_yellow))
                }
            } else {
                binding.itemMessage.visibility = View.GONE
                if (fridgeProduct.fridgeProdExpireTime != null) {
                    binding.expireDateText.setTextColor(binding.root.context.resources.getColor(R.color.darkGray))
                    binding.stopwatch.setImageDrawable(binding.root.context.getDrawable(R.drawable.mp_stopwatch_icon_dark))
                }
            }

            // A new AllergenePreviewAdapter is created on every bind, so no allergen list carries
            // over between products shown in this holder.
            val adapter = AllergenePreviewAdapter()

            binding.allergenes.adapter = adapter

            // Only the image URLs go to the preview list. A null allergen list submits null, which
            // empties it.
            val list = fridgeProduct.fridgeProductAllergens?.map {
                it.allergeneImgUrl
            }

            // The per-item price label is hidden whenever either price is missing.
            if (fridgeProduct.prodPrice == null || fridgeProduct.fridgeProdDiscountedPrice == null)
                binding.priceForEachItemText.visibility = View.GONE

            adapter.submitList(list)

            // suppressLayout(true) makes the nested list ignore layout and scroll calls until it
            // is turned off again, which keeps the icon strip static inside the row.
            binding.allergenes.suppressLayout(true)
        }

        /**
         * Hides the view for a null or empty URL; otherwise it loads the URL as an SVG with no
         * placeholder.
         */
        private fun setAllergeneImage(url: String?, allergeneImageView: ImageView) {
            if (url.isNullOrEmpty()) {
                allergeneImageView.visibility = View.GONE
            } else {
                val context = binding.root.context
                CoilUtil.loadImageAsSvgNoPlaceHolder(context, allergeneImageView, url)
            }
        }
    }

    /**
     * Finds the row by equals in the current list and redraws it. An item not present in the list
     * is ignored.
     */
    fun updateItem(item: FridgeProductItem) {
        if (currentList.contains(item)) notifyItemChanged(currentList.indexOf(item))
    }
}
