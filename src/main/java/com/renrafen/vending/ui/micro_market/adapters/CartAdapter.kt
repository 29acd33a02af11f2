/*
 * Shows cart rows with a local quantity stepper and lets the caller confirm quantity changes one
 * row at a time. The adapter keeps its own product list, and every holder gets a reference to that
 * same list, so a holder can scan all items when it decides whether payment is allowed. The plus
 * and minus taps change the shared FridgeProduct objects directly. The update button sends a
 * product to itemUpdateQuantity, while dropping a row from quantity 1 is left to quantityReset.
 * enablePayButton receives true only when every item still equals its initialQuantity.
 */
package com.renrafen.vending.ui.micro_market.adapters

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
import com.renrafen.vending.ui.micro_market.models.FridgeProduct
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.toFormattedAmount
import com.squareup.picasso.Picasso
import java.math.BigDecimal

class CartAdapter(
    private val activity: Activity,
    private val itemUpdateQuantity: (FridgeProduct) -> Unit,
    private val quantityReset: (FridgeProduct) -> Unit,
    private val enablePayButton: (Boolean) -> Unit
) : ListAdapter<FridgeProduct, CartAdapter.CartVH>(FridgeProduct.DiffCallback) {
  /**
   * getItemCount and onBindViewHolder read this list, not the ListAdapter's own list, so only
   * submitItems changes what is shown.
   */
  private val items = mutableListOf<FridgeProduct>()

  override fun onBindViewHolder(holder: CartVH, position: Int) {
    holder.bind(items[position])
  }

  override fun getItemCount() = items.size

  /**
   * Refills the same list instance rather than replacing it, because holders keep this reference
   * for the pay-button check.
   */
  fun submitItems(newItems: List<FridgeProduct>) {
    items.clear()
    items.addAll(newItems)
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartVH {
    // Turning off motion-event splitting on the parent stops two rows from receiving touches at
    // the same time.
    return CartVH(
            activity,
        HolderCartBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        itemUpdateQuantity,
        quantityReset,
        enablePayButton,
        items)
        .also { parent.setMotionEventSplittingEnabled(false) }
  }

  class CartVH(
      private val activity: Activity,
      private val binding: HolderCartBinding,
      private val updateQuantity: (FridgeProduct) -> Unit,
      private val quantityReset: (FridgeProduct) -> Unit,
      private val enablePayButton: (Boolean) -> Unit,
      private var itemList: List<FridgeProduct>?
  ) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Example: A has initial 2 and quantity 2, B has initial 1 and quantity 3. B differs, so the
     * pay button is disabled until it is updated or reverted.
     */
    private fun checkEnableCheckoutBtn(itemList: List<FridgeProduct>?) {
      var isQuantityChanged = false

      itemList?.forEach {
        if (it.initialQuantity!= it.quantity) {
          isQuantityChanged = true
        }
      }

      if (isQuantityChanged) {
        enablePayButton(false)
      } else {
        enablePayButton(true)
      }
    }

    fun bind(fridgeProduct: FridgeProduct) {
      val formattedPrice = fridgeProduct.singleItemPrice.toFormattedAmount()

      binding.nameTxt.text = fridgeProduct.name
      binding.priceTxt.text = formattedPrice
      // Null and empty URLs both get the placeholder; while Picasso loads, and if the load fails,
      // it shows the same drawable.
      if (fridgeProduct.imageUrl.isNullOrEmpty()) {
        binding.iconImg.setImageResource(R.drawable.mp_product_placeholder)
      } else {
        Picasso.get().load(fridgeProduct.imageUrl)
            .placeholder(R.drawable.mp_product_placeholder)
            .error(R.drawable.mp_product_placeholder)
            .into(binding.iconImg)
      }

      updateLocalQuantityAndPrice(
          fridgeProduct.quantity, fridgeProduct.initialQuantity, fridgeProduct.singleItemPrice)

      // Both buttons are disabled while the callback runs, and only remove is turned back on
      // afterwards. The update button stays off until updateLocalQuantityAndPrice runs again.
      binding.updateBtn.setOnClickListener {
          binding.updateBtn.isEnabled = false
          binding.removeImg.isEnabled = false
          updateQuantity(fridgeProduct)
          binding.removeImg.isEnabled = true
          checkEnableCheckoutBtn(itemList)
      }

      binding.addImg.setOnClickListener {
        // Changes the shared object in place, so checkEnableCheckoutBtn sees the new quantity
        // through itemList.
        fridgeProduct.quantity += 1
        updateLocalQuantityAndPrice(
            fridgeProduct.quantity, fridgeProduct.initialQuantity, fridgeProduct.singleItemPrice)
          checkEnableCheckoutBtn(itemList)
      }

      binding.removeImg.setOnClickListener {
        // At quantity 1 the local count is not lowered to 0. The button is disabled and removing
        // the row is left to quantityReset.
        if (fridgeProduct.quantity == 1) {
          it.isEnabled = false
          quantityReset(fridgeProduct)
        } else {
          fridgeProduct.quantity -= 1
          updateLocalQuantityAndPrice(
              fridgeProduct.quantity, fridgeProduct.initialQuantity, fridgeProduct.singleItemPrice)
        }
          checkEnableCheckoutBtn(itemList)
      }
    }

    private fun updateLocalQuantityAndPrice(
        quantity: Int,
        initialQuantity: Int,
        singleItemPrice: BigDecimal
    ) {
      // Update UI
      if (quantity > 0) {
        binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_color)
        binding.removeImg.isEnabled = true
      } else {
        binding.removeImg.setImageResource(R.drawable.mp_subtract_button_square_disabled)
        binding.removeImg.isEnabled = false
      }

      // The quantity both picks the plural form and fills in its placeholder.
      val quantityPlurals =
          binding.root.context.resources.getQuantityString(
              R.plurals.quantity_plurals, quantity, quantity)

      // Two lines: the quantity text, then the line total in bold primary colour at 1.25x size.
      // For example, a price of 1.50 with quantity 3 shows 4.50.
      binding.quantityPriceTxt.text =
          Spanny(quantityPlurals)
              .append("\n")
              .append(
                  singleItemPrice.multiply(quantity.toBigDecimal()).toFormattedAmount(),
                  CustomTypefaceSpan(ResourcesCompat.getFont(binding.root.context, R.font.gilroy_bold)),
                  ForegroundColorSpan(
                      ContextCompat.getColor(binding.root.context, R.color.colorPrimary)),
                  RelativeSizeSpan(1.25f))

      // Enabled only when the local count differs from the confirmed one, so for initial 2 and
      // quantity 3 the update button turns on.
      binding.updateBtn.isEnabled = quantity != initialQuantity
    }
  }
}
