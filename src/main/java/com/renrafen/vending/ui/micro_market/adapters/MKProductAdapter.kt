/*
 * Shows micro-market products in a RecyclerView list. Each row has a name, a unit price, an image
 * and a quantity panel that can be expanded. The adapter passes its two callbacks to every holder.
 * Each holder keeps its bound model in a lateinit field that its click listeners read, so bind
 * must run before any click is handled. The plus and minus icons change the model's quantity in
 * place and redraw only that row. updateItem lets a caller force a rebind of an item that is
 * already in the current list.
 */
package com.renrafen.vending.ui.micro_market.adapters

import android.annotation.SuppressLint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFridgeProductBinding
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso
import java.math.BigDecimal

class MKProductAdapter(
    private val itemClick: (MicroMarketShoppingCartDetailModel) -> Unit,
    private val updateQuantityClick: (MicroMarketShoppingCartDetailModel) -> Unit
) :
    ListAdapter<MicroMarketShoppingCartDetailModel, MKProductAdapter.FridgeProductVH>(
        MicroMarketShoppingCartDetailModel.DiffCallback
    ) {
    override fun onBindViewHolder(holder: FridgeProductVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FridgeProductVH {
        val binding = HolderFridgeProductBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FridgeProductVH(binding, updateQuantityClick, itemClick)
    }

    /**
     * Both contains and indexOf compare with the model's equals, so the argument must equal an
     * entry of currentList. If no entry matches, nothing is redrawn.
     */
    fun updateItem(item: MicroMarketShoppingCartDetailModel) {
        if (currentList.contains(item))
            notifyItemChanged(currentList.indexOf(item))
    }

    class FridgeProductVH(
        private val binding: HolderFridgeProductBinding,
        addQuantityClick: (model: MicroMarketShoppingCartDetailModel) -> Unit,
        itemClick: (model: MicroMarketShoppingCartDetailModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned in bind. Because a recycled holder is rebound to other items, every listener
         * acts on whichever model the row shows at that moment.
         */
        lateinit var item: MicroMarketShoppingCartDetailModel

        init {
            binding.addBtn.setOnClickListener {
                addQuantityClick.invoke(item)
            }
            binding.root.setOnClickListener {
                itemClick.invoke(item)
            }
            // The quantity is changed on the shared model object itself, and only this row's views
            // are refreshed; the adapter is not told of the change. The remove icon is disabled
            // while the quantity is 1 or less.
            binding.addImg.setOnClickListener {
                item.microMarketProdQuantity += 1
                updateLocalQuantityAndPrice()
            }
            binding.removeImg.setOnClickListener {
                item.microMarketProdQuantity -= 1
                updateLocalQuantityAndPrice()
            }
        }

        fun bind(fridgeProduct: MicroMarketShoppingCartDetailModel) {
            this.item = fridgeProduct

            binding.nameTxt.text = fridgeProduct.microMarketProdDes
            // The BigDecimal is built from the price's string form, and the same conversion is
            // used for the total below.
            binding.priceTxt.text = BigDecimal(fridgeProduct.microMarketProdPrice.toString()).toFormattedAmount()

            if (fridgeProduct.microMarketProdImgUrl.isNullOrEmpty()) {
                binding.iconImg.setImageResource(R.drawable.mp_product_placeholder)
            } else {
                Picasso.get().load(fridgeProduct.microMarketProdImgUrl)
                    .placeholder(R.drawable.mp_product_placeholder)
                    .error(R.drawable.mp_product_placeholder)
                    .into(binding.iconImg)
            }

            // The model's expanded flag alone decides whether the quantity panel is shown for this
            // row.
            binding.quantityLayout.visibility = if (item.expanded) View.VISIBLE else View.GONE

            updateLocalQuantityAndPrice()
        }

        @SuppressLint("StringFormatInvalid")
        private fun updateLocalQuantityAndPrice() {
            // Example: at quantity 2 the remove icon is coloured and clickable; at quantity 1 it
            // is greyed out and disabled.
            if (item.microMarketProdQuantity > 1) {
                binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_color)
                binding.removeImg.isEnabled = true
            } else {
                binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                binding.removeImg.isEnabled = false
            }

            val context = binding.root.context

            // The row total is the unit price times the quantity, e.g. 2.50 × 3 = 7.50 before
            // formatting.
            val priceStr =
                BigDecimal(item.microMarketProdPrice.toString()).multiply(BigDecimal(item.microMarketProdQuantity)).toFormattedAmount()

            // Builds two lines: the pluralised quantity text, then the total in bold font, the
            // primary colour and 1.25× size.
            val spannyRm = Spanny(
                context.resources.getQuantityString(
                    R.plurals.quantity_plurals,
                    item.microMarketProdQuantity,
                    item.microMarketProdQuantity
                )
            ).append("\n").append(
                priceStr,
                CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.gilroy_bold)),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                RelativeSizeSpan(1.25f)
            )
            binding.quantityPriceTxt.text = spannyRm

            // With quantity 0 the add button is disabled.
            binding.addBtn.isEnabled = item.microMarketProdQuantity > 0
        }
    }
}
