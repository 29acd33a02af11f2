/*
 * Lists the micro market shopping cart. Each row lets the user raise or lower a product's
 * quantity, commit the change with an update button, and see the line total. Rows come from the
 * adapter's own items list, which submitItems fills, not from ListAdapter's list, and every holder
 * gets a reference to that same list. After each quantity tap, the holder scans all items and
 * reports through enablePayButton whether payment may go ahead. Quantity changes mutate the model
 * objects in place, and committing or resetting them is left to the itemUpdateQuantity and
 * quantityReset callbacks.
 */
package com.renrafen.vending.ui.micro_market.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderCartBinding
import com.renrafen.vending.ui.micro_market.new_mk_models.MicroMarketShoppingCartDetailModel
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso

import java.math.BigDecimal

class MKCartAdapter(
    private val activity: Activity,
    private val itemUpdateQuantity: (MicroMarketShoppingCartDetailModel) -> Unit,
    private val quantityReset: (MicroMarketShoppingCartDetailModel) -> Unit,
    private val enablePayButton: (Boolean) -> Unit,

) : ListAdapter<MicroMarketShoppingCartDetailModel, MKCartAdapter.CartVH>(MicroMarketShoppingCartDetailModel.DiffCallback) {

    /**
     * This list backs onBindViewHolder and getItemCount. It is a val that submitItems clears and
     * refills, so the reference handed to each holder keeps seeing the current contents.
     */
    private val items = mutableListOf<MicroMarketShoppingCartDetailModel>()

    class CartVH(
        private val activity: Activity,
        private val binding: HolderCartBinding,
        private val updateQuantity: (MicroMarketShoppingCartDetailModel) -> Unit,
        private val quantityReset: (MicroMarketShoppingCartDetailModel) -> Unit,
        private val enablePayButton: (Boolean) -> Unit,
        private var itemList : List<MicroMarketShoppingCartDetailModel>? ,
    ) : RecyclerView.ViewHolder(binding.root) {

        // Payment is allowed only while no item has a pending quantity change
        private fun checkEnableCheckoutBtn( itemList: List<MicroMarketShoppingCartDetailModel>?) {
            // buttonEnabled ends true if any item's quantity differs from its initial quantity,
            // and in that case false is passed to enablePayButton. A null or empty list passes
            // true.
            var buttonEnabled  = false
            itemList?.let {
                itemList.forEach {
                    if (it.initialQuantity != it.microMarketProdQuantity)
                        buttonEnabled = true
                }
            }
            if(buttonEnabled)
                enablePayButton(false)
            else
                enablePayButton(true)
        }

        @SuppressLint("SetTextI18n")
        fun bind(fridgeProduct: MicroMarketShoppingCartDetailModel) {
            binding.nameTxt.text = fridgeProduct.microMarketProdDes
            // The BigDecimal is built from the price's text form. The same conversion is repeated
            // for every total below.
            binding.priceTxt.text = BigDecimal(fridgeProduct.microMarketProdPrice.toString()).toFormattedAmount()
            if (fridgeProduct.microMarketProdImgUrl.isNullOrEmpty()) {
                binding.iconImg.setImageResource(R.drawable.mp_product_placeholder)
            } else {
                Picasso.get()
                    .load(fridgeProduct.microMarketProdImgUrl)
                    .placeholder(R.drawable.mp_product_placeholder)
                    .error(R.drawable.mp_product_placeholder)
                    .into(binding.iconImg)
            }


            // Draws the quantity, total and button states before the listeners are wired.
            updateLocalQuantityAndPrice(fridgeProduct.microMarketProdQuantity, fridgeProduct.initialQuantity,BigDecimal(fridgeProduct.microMarketProdPrice.toString()) )

            // Listeners are set again on each bind and capture this bind's model, so a recycled
            // holder acts on its new product.
            binding.updateBtn.setOnClickListener {
                // Both buttons are off while the callback runs. Afterwards remove is turned back
                // on, but the update button stays off until a later quantity tap or rebind
                // recomputes it.
                binding.updateBtn.isEnabled = false
                binding.removeImg.isEnabled = false
                updateQuantity(fridgeProduct)
                binding.removeImg.isEnabled = true
                checkEnableCheckoutBtn(itemList)
            }
            binding.addImg.setOnClickListener {
                // For example, with initial quantity 2 and price 1.50, a tap gives quantity 3 and
                // a total of 4.50. It also enables update, and the pay button is then disabled.
                fridgeProduct.microMarketProdQuantity++
                updateLocalQuantityAndPrice(fridgeProduct.microMarketProdQuantity, fridgeProduct.initialQuantity,BigDecimal(fridgeProduct.microMarketProdPrice.toString()))
                checkEnableCheckoutBtn(itemList)
            }
            binding.removeImg.setOnClickListener {
                // At quantity 1 the count is not lowered to 0. Instead, the remove button is
                // turned off and quantityReset receives the model, still at 1.
                if(fridgeProduct.microMarketProdQuantity == 1) {
                    it.isEnabled = false
                    quantityReset(fridgeProduct)
                }
                else {
                    fridgeProduct.microMarketProdQuantity--
                    updateLocalQuantityAndPrice(fridgeProduct.microMarketProdQuantity, fridgeProduct.initialQuantity,BigDecimal(fridgeProduct.microMarketProdPrice.toString()))

                }
                // Runs on both branches, so the pay button is recomputed even when only a reset
                // was requested.
                checkEnableCheckoutBtn(itemList)
            }
        }

        @SuppressLint("SetTextI18n")
        private fun updateLocalQuantityAndPrice(quantity: Int, initialQuantity: Int, singleItemPrice: BigDecimal) {
            // Remove stays enabled at quantity 1, which is where the reset branch in the remove
            // listener is reached.
            if (quantity > 0) {
                binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_color)
                binding.removeImg.isEnabled = true
            } else {
                binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                binding.removeImg.isEnabled = false
            }

            val context = binding.root.context
            val text = singleItemPrice.multiply(BigDecimal(quantity)).toFormattedAmount()
            val spannable = Spanny(
                context.resources.getQuantityString(
                    R.plurals.quantity_plurals,
                    quantity,
                    quantity
                )
            ).append("\n").append(
                text,
                CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.gilroy_bold)),
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                RelativeSizeSpan(1.25f),
            )
            binding.quantityPriceTxt.text = spannable

            // Update is enabled only while the quantity differs from the item's initial quantity.
            // For example, initial 2 at quantity 2 leaves it off.
            binding.updateBtn.isEnabled = !(quantity == initialQuantity)
        }
    }

    override fun onBindViewHolder(holder: CartVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
    fun submitItems(newItems: List<MicroMarketShoppingCartDetailModel>){
        items.clear()
        items.addAll(newItems)
        // The whole list is redrawn because this list is not diffed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartVH {
        val binding = HolderCartBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Turns off touch splitting on the parent, so buttons in two rows cannot be pressed at the
        // same time.
        parent.setMotionEventSplittingEnabled(false)
        // Passes the items list itself, which is the list each holder scans in
        // checkEnableCheckoutBtn.
        return CartVH(activity, binding, itemUpdateQuantity, quantityReset, enablePayButton, items)
    }

}
