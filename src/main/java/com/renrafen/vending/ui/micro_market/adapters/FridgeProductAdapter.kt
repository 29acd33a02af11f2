/*
 * Shows fridge products in a RecyclerView, each row with name, unit price, image and a quantity
 * panel that can be hidden. Submitted lists are diffed through FridgeProduct.DiffCallback, and
 * each row is drawn by FridgeProductVH. The plus and minus taps change the bound product's
 * quantity in place and redraw only that row's quantity and total. They fire no callback. The add
 * button and a row tap pass the product to the adapter's two callbacks, and updateItem lets the
 * caller force one row to rebind after the product changes elsewhere.
 */
package com.renrafen.vending.ui.micro_market.adapters

import android.annotation.SuppressLint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFridgeProductBinding
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso

import java.math.BigDecimal

/**
 * itemClick fires on a row tap. updateQuantityClick fires on the add button and receives the
 * product with any quantity already set locally with plus and minus.
 */
class FridgeProductAdapter(
    private val itemClick: (FridgeProduct) -> Unit,
    private val updateQuantityClick: (FridgeProduct) -> Unit,
): ListAdapter<FridgeProduct, FridgeProductAdapter.FridgeProductVH>(FridgeProduct.DiffCallback) {

    class FridgeProductVH(
        private val binding: HolderFridgeProductBinding,
        addQuantityClick: (FridgeProduct) -> Unit,
        itemClick: (FridgeProduct) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * bind sets this before the row is shown. The listeners read it at tap time, so one set of
         * listeners serves whichever product the recycled holder holds now. Reading it before the
         * first bind throws UninitializedPropertyAccessException.
         */
        lateinit var item: FridgeProduct

        init {
            binding.addBtn.setOnClickListener {
                addQuantityClick(item)
            }
            binding.root.setOnClickListener {
                itemClick(item)
            }
            binding.addImg.setOnClickListener {
                // Changes the product object itself, so the new quantity stays on the list item
                // and is what later callbacks receive.
                item.quantity++
                updateLocalQuantityAndPrice()
            }
            binding.removeImg.setOnClickListener {
                // updateLocalQuantityAndPrice disables minus at quantity 1 or below, so a product
                // starting at 1 or more cannot be tapped below 1.
                item.quantity--
                updateLocalQuantityAndPrice()
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(fridgeProduct: FridgeProduct) {
            item = fridgeProduct
            binding.nameTxt.text = fridgeProduct.name
            binding.priceTxt.text = fridgeProduct.singleItemPrice.toFormattedAmount()
            if (fridgeProduct.imageUrl.isNullOrEmpty()) {
                binding.iconImg.setImageResource(R.drawable.mp_product_placeholder)
            } else {
                Picasso.get()
                    .load(fridgeProduct.imageUrl)
                    .placeholder(R.drawable.mp_product_placeholder)
                    .error(R.drawable.mp_product_placeholder)
                    .into(binding.iconImg)
            }

            // The quantity panel is shown only for products marked expanded.
            binding.quantityLayout.isGone = fridgeProduct.expanded.not()
            updateLocalQuantityAndPrice()
        }

        @SuppressLint("SetTextI18n")
        private fun updateLocalQuantityAndPrice() {
            if (item.quantity > 1) {
                binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_color)
                binding.removeImg.isEnabled = true
            } else {
                binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                binding.removeImg.isEnabled = false
            }

            val context = binding.root.context
            // The row total is the unit price times the quantity. For example, 1.20 at quantity 3
            // gives 3.60 before formatting.
            val text = item.singleItemPrice.multiply(BigDecimal(item.quantity)).toFormattedAmount()
            // The first line is the plural quantity text, where the quantity both picks the plural
            // form and fills its placeholder. The second line is the total, drawn in the bold font
            // and primary color at 1.25 times the size.
            val spannable = Spanny(
                context.resources.getQuantityString(
                    R.plurals.quantity_plurals,
                    item.quantity,
                    item.quantity
                )
            ).append("\n").append(
                text,
                CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.gilroy_bold)),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                RelativeSizeSpan(1.25f),
            )
            binding.quantityPriceTxt.text = spannable
        }
    }

    override fun onBindViewHolder(holder: FridgeProductVH, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FridgeProductVH {
        val binding = HolderFridgeProductBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FridgeProductVH(binding, updateQuantityClick, itemClick)
    }

    fun updateItem(item: FridgeProduct) {
        // The lookup uses equality, and a product missing from the current list is ignored. Only
        // the first equal entry is refreshed.
        if(currentList.contains(item)) {
            val idx = currentList.indexOf(item)
            notifyItemChanged(idx)
        }
    }
}
