/*
 * Lists receipt lines using one of two row layouts chosen by item type. A FridgeProduct gets a row
 * with name, quantity, price and an image loaded by Picasso. Every other ReceiptItem gets a simple
 * name-and-price row. getItemViewType maps the item's class to a view type, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder hands the item to bind through the shared
 * ReceiptVH base. Only the simple holder receives the activity, and it uses it solely to read a
 * string resource.
 */
package com.renrafen.vending.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderReceiptFridgeProductBinding
import com.renrafen.vending.databinding.HolderReceiptItemBinding
import com.renrafen.vending.model.ReceiptItem
import com.squareup.picasso.Picasso

class ReceiptListAdapter(
    private val items: List<ReceiptItem>,
    private val activity: Activity
) :
    RecyclerView.Adapter<ReceiptListAdapter.ReceiptVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptVH {
        // Any view type other than FRIDGE_PRODUCT, including SIMPLE, falls through to the simple
        // holder.
        return when (viewType) {
            FRIDGE_PRODUCT -> {
                val binding =
                    HolderReceiptFridgeProductBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                ReceiptFridgeProductVH(binding)
            }
            else -> {
                val binding = HolderReceiptItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ReceiptSimpleVH(binding,  activity)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a list of [Remote, FridgeProduct] yields view types 1 and 2, so the rows use
        // different layouts and holders.
        return when (items[position]) {
            is ReceiptItem.FridgeProduct -> FRIDGE_PRODUCT
            else -> SIMPLE
        }
    }

    override fun onBindViewHolder(holder: ReceiptVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The common base lets onBindViewHolder call bind without knowing which layout the holder
     * uses.
     */
    abstract class ReceiptVH(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ReceiptItem)
    }

    class ReceiptSimpleVH(
        private val binding: HolderReceiptItemBinding,
        private val activity: Activity
    ) : ReceiptVH(binding.root) {

        override fun bind(item: ReceiptItem) {
            binding.productPriceTxt.text = item.priceText
            // productTaken is compared with true, so null and false both keep the price. When it
            // is true, the "already taken" text replaces the price just set.
            if (item.productTaken == true) {
                binding.productPriceTxt.text =
                    activity.getString(R.string.reservation_list_order_already_taken)
            }
            // Local passes nameText to setText, while Remote assigns name as plain text. Any other
            // subtype leaves the name view untouched.
            when (item) {
                is ReceiptItem.Local -> {
                    binding.productNameTxt.setText(item.nameText)
                }
                is ReceiptItem.Remote -> {
                    binding.productNameTxt.text = item.name
                }
                else -> {}
            }
        }
    }

    class ReceiptFridgeProductVH(private val binding: HolderReceiptFridgeProductBinding) :
        ReceiptVH(binding.root) {
        /**
         * Binds only FridgeProduct items. getItemViewType routes only that subtype here, so the
         * else branch does nothing.
         */
        override fun bind(item: ReceiptItem) {
            when (item) {
                is ReceiptItem.FridgeProduct -> {
                    binding.nameTxt.text = item.name
                    binding.quantityTxt.text = item.quantity
                    binding.priceTxt.text = item.priceText
                    // A null or empty URL shows the placeholder without calling Picasso. Otherwise
                    // Picasso shows the same placeholder while loading and if the load fails.
                    if (item.imageUrl.isNullOrEmpty()) {
                        binding.iconImg.setImageResource(R.drawable.mp_product_placeholder)
                    } else {
                        Picasso.get()
                            .load(item.imageUrl)
                            .placeholder(R.drawable.mp_product_placeholder)
                            .error(R.drawable.mp_product_placeholder)
                            .into(binding.iconImg)
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * Private view-type ids, used only by getItemViewType and onCreateViewHolder.
     */
    companion object HolderType {
        private const val SIMPLE = 1
        private const val FRIDGE_PRODUCT = 2
    }
}
