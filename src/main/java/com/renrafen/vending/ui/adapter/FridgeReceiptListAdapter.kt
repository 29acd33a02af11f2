/*
 * Displays receipt lines in a RecyclerView, using one of two row layouts for each item.
 * getItemViewType picks FRIDGE_PRODUCT for FridgeProduct items and SIMPLE for every other item.
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder passes the item to that
 * holder's bind. Both holders extend ReceiptVH, so the adapter binds rows without knowing which
 * layout a holder uses.
 */
package com.renrafen.vending.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderReceiptFridgeProductBinding
import com.renrafen.vending.databinding.HolderReceiptItemBinding
import com.renrafen.vending.model.FridgeReceiptItem
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.squareup.picasso.Picasso

class FridgeReceiptListAdapter(
    private val items: List<FridgeReceiptItem>
) : RecyclerView.Adapter<FridgeReceiptListAdapter.ReceiptVH>() {

    /**
     * Shared base so onBindViewHolder can call bind on either row type through one method.
     */
    abstract class ReceiptVH(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: FridgeReceiptItem)
    }

    /**
     * These values are the view type ids that getItemViewType returns and onCreateViewHolder reads
     * back.
     */
    companion object HolderType {
        private const val SIMPLE = 1
        private const val FRIDGE_PRODUCT = 2
    }

    /**
     * Row for receipt lines that are not fridge products: it shows only a name and a price.
     */
    class ReceiptSimpleVH(private val binding: HolderReceiptItemBinding) : ReceiptVH(binding.root) {
        override fun bind(item: FridgeReceiptItem) {
            binding.productPriceTxt.text = item.priceText
            // Local and Remote items keep their display name in different properties, so the name
            // is read per subtype.
            when (item) {
                is FridgeReceiptItem.Local -> binding.productNameTxt.setText(item.nameText)
                is FridgeReceiptItem.Remote -> binding.productNameTxt.setText(item.name)
            }
        }
    }

    class ReceiptFridgeProductVH(private val binding: HolderReceiptFridgeProductBinding) : ReceiptVH(binding.root) {
        override fun bind(item: FridgeReceiptItem) {
            // getItemViewType sends only FridgeProduct items to this holder, so for any other item
            // the row is left unchanged.
            if (item is FridgeReceiptItem.FridgeProduct) {
                binding.nameTxt.setText(item.name)
                // The quantity view is always hidden in this row, whatever the item holds.
                binding.quantityTxt.visibility = View.GONE
                binding.priceTxt.text = item.priceText

                // A null or empty URL sets the placeholder directly and skips Picasso. A non-empty
                // URL also shows the placeholder while the image loads and if loading fails.
                if (item.imageUrl.isNullOrEmpty()) {
                    binding.iconImg.setImageResource(R.drawable.mp_product_placeholder)
                } else {
                    Picasso.get()
                        .load(item.imageUrl)
                        .placeholder(R.drawable.mp_product_placeholder)
                        .error(R.drawable.mp_product_placeholder)
                        .into(binding.iconImg)
                }

                // Both branches reset the Compose content and visibility, so a recycled row never
                // shows the previous item's color tag.
                // A color that Color.parseColor cannot parse, such as a value without a leading
                // '#', hides the tag like a missing one.
                val categoryColor = item.fridgeProductCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                if (categoryColor != null) {
                    binding.colorTag.setContent {
                        ProductColorCard(categoryColor)
                    }
                    binding.colorTag.visibility = View.VISIBLE
                } else {
                    binding.colorTag.setContent { }
                    binding.colorTag.visibility = View.GONE
                }
            }
        }
    }

    /**
     * viewType comes from getItemViewType, so the else branch covers SIMPLE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptVH {
        return when (viewType) {
            FRIDGE_PRODUCT ->
                ReceiptFridgeProductVH(
                    HolderReceiptFridgeProductBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )

            else ->
                ReceiptSimpleVH(
                    HolderReceiptItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
        }
    }

    /**
     * For example, a list of [Local, FridgeProduct] yields view types 1 and 2, so each row gets
     * the simple layout and the fridge-product layout in turn.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is FridgeReceiptItem.FridgeProduct)
            FRIDGE_PRODUCT else SIMPLE
    }

    override fun onBindViewHolder(holder: ReceiptVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size
}
