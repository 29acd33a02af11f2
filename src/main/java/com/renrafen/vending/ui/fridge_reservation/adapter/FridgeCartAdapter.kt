/*
 * Shows fridge products in a cart list, where each row has an image, a name, a unit price, an
 * optional remaining-stock count, a category color tag and plus and minus buttons. Data enters
 * through submitItems into a private list, and onBindViewHolder reads that list by position. Each
 * holder keeps the model it last showed. Plus and minus change that model's selected quantity in
 * place, then updateLocalQuantityAndPrice sets the button states, the piece count and the row
 * total again. The addBtn passes the model to the constructor callback instead. Whether the
 * remaining count shows depends on the reservation mode read through UserWalletDAO.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderCartReservationProductBinding
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationMode
import com.renrafen.vending.ui.fridge_reservation.model.FridgeProductModel
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount
import java.math.BigDecimal

class FridgeCartAdapter(
    private val addQuantityClick: (FridgeProductModel) -> Unit
) : ListAdapter<FridgeProductModel, FridgeCartAdapter.FridgeReservationVH>(DiffCallback()) {

    /**
     * Rows come from this list rather than from ListAdapter's own list, so the row count and the
     * binding follow only what submitItems stored.
     */
    private val items = ArrayList<FridgeProductModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FridgeReservationVH {
        val binding = HolderCartReservationProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FridgeReservationVH(binding, addQuantityClick)
    }

    override fun onBindViewHolder(holder: FridgeReservationVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Replaces the whole content and redraws every row. The list holds the caller's model objects,
     * so quantity changes made by the row buttons are written into those same objects.
     */
    fun submitItems(newItems: List<FridgeProductModel>) {
        (items).apply {
            clear()
            addAll(newItems)
            notifyDataSetChanged()
        }
    }

    inner class FridgeReservationVH(
        private val binding: HolderCartReservationProductBinding,
        addQuantityClick: (FridgeProductModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in bind. The click listeners read it at click time, so they act on whichever model
         * the recycled holder last showed.
         */
        lateinit var item: FridgeProductModel

        init {

            binding.addBtn.setOnClickListener {
                addQuantityClick.invoke(item)
            }

            // Adds one to the selected quantity. Once the count reaches the remaining stock this
            // button is disabled, so with remaining 3 the count stops at 3.
            binding.addButton.setOnClickListener {
                item.fridgeProductSelectedQuantity = item.fridgeProductSelectedQuantity + 1
                updateLocalQuantityAndPrice(
                    item.fridgeProductRemainingQuantity,
                    item.fridgeProductSelectedQuantity,
                    BigDecimal(item.fridgeProductPrice.toString())
                )
            }

            // This button is disabled at zero, so it cannot take the count below 0.
            binding.removeButton.setOnClickListener {
                item.fridgeProductSelectedQuantity = item.fridgeProductSelectedQuantity - 1
                updateLocalQuantityAndPrice(
                    item.fridgeProductRemainingQuantity,
                    item.fridgeProductSelectedQuantity,
                    BigDecimal(item.fridgeProductPrice.toString())
                )

            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(fridgeProduct: FridgeProductModel) {

            item = fridgeProduct

            CoilUtil.loadPngImage(
                binding.root.context,
                binding.iconImg,
                item.fridgeProductImgUrl,
                R.drawable.mp_product_placeholder
            )

            binding.nameTxt.text = item.fridgeProductDes

            // The price is turned into a BigDecimal from its string form, so the amount keeps the
            // digits as printed.
            binding.priceTxt.text = BigDecimal(item.fridgeProductPrice.toString()).toFormattedAmount()

            // The remaining count is shown only in single-fridge mode. INVISIBLE keeps the label's
            // space, so rows line up the same in both modes.
            if (UserWalletDAO.getFridgeReservationMode() == FridgeReservationMode.SINGLE_FRIDGE.name) {
                binding.remainingPcs.visibility = View.VISIBLE
                binding.remainingPcs.text = binding.root.context.resources.getQuantityString(
                    R.plurals.remaining_quantity,
                    item.fridgeProductRemainingQuantity ?: 0, item.fridgeProductRemainingQuantity
                )
            } else {
                binding.remainingPcs.visibility = View.INVISIBLE
            }

            // Runs on every bind, so a recycled holder shows the new model's button states and
            // total, not the old one's.
            updateLocalQuantityAndPrice(
                item.fridgeProductRemainingQuantity,
                item.fridgeProductSelectedQuantity,
                BigDecimal(item.fridgeProductPrice.toString())
            )

            // A color that cannot be parsed hides the tag like a missing one.
            val categoryColor = item.fridgeProductCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            if(categoryColor != null) {
                binding.colorTag.setContent {
                    ProductColorCard(categoryColor)
                }

                binding.colorTag.visibility = View.VISIBLE
            } else {
                // Clearing the content stops a recycled row from keeping the previous product's
                // color tag.
                binding.colorTag.setContent {

                }
                binding.colorTag.visibility = View.GONE
            }

        }


        @SuppressLint("SetTextI18n")
        private fun updateLocalQuantityAndPrice(
            fridgeProductRemainingQuantity: Int?,
            fridgeProductSelectedQuantity: Int,
            singleItemPrice: BigDecimal
        ) {

            // A null remaining quantity means no upper limit, so the add button stays enabled.
            if (fridgeProductRemainingQuantity != null && fridgeProductSelectedQuantity >= fridgeProductRemainingQuantity) {

                binding.addButton.setImageResource(R.drawable.mp_add_button_square_disabled)
                binding.addButton.isEnabled = false
            } else {
                binding.addButton.setImageResource(R.drawable.mp_add_button_square_color)
                binding.addButton.isEnabled = true
            }

            if (fridgeProductSelectedQuantity > 0) {
                binding.removeButton.setImageResource(R.drawable.mp_subtract_button_square_color)
                binding.removeButton.isEnabled = true
            } else {
                binding.removeButton.setImageResource(R.drawable.mp_subtract_button_square_disabled)
                binding.removeButton.isEnabled = false
            }

            val context = binding.root.context

            // For example, a unit price of 1.50 with 3 selected gives 4.50 before formatting, and
            // 0 selected gives 0.
            val totalPriceFormatted = (
                singleItemPrice * BigDecimal(fridgeProductSelectedQuantity)
            ).toFormattedAmount()

            // Reads the count from item rather than from the parameter. Every caller shown passes
            // the same value.
            binding.piecesChosen.text = context.resources
                .getQuantityString(
                    R.plurals.quantity_plurals,
                    item.fridgeProductSelectedQuantity,
                    item.fridgeProductSelectedQuantity
                )

            binding.totalPrice.text = totalPriceFormatted
        }
    }


    /**
     * Both checks use whole-model equality, so any changed field, quantity included, makes
     * DiffUtil treat the entry as a different item.
     */
    class DiffCallback : DiffUtil.ItemCallback<FridgeProductModel>() {
        override fun areItemsTheSame(
            oldItem: FridgeProductModel,
            newItem: FridgeProductModel
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: FridgeProductModel,
            newItem: FridgeProductModel
        ): Boolean {
            return oldItem == newItem
        }

    }
}
