/*
 * Shows the products of one fridge reservation as rows, each with a name, quantity, image, an
 * optional not-available note and an optional category color tag. Rows come from the list passed
 * to the constructor, which both getItemCount and onBindViewHolder read. OrderProductVH.bind fills
 * every view of a row from one model. Because holders are recycled, bind sets both the shown and
 * the hidden state of the message and the tag on each call.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderOrderProductListBinding
import com.renrafen.vending.ui.common_composable.product_tag.ProductColorCard
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationProductDetailModel
import com.renrafen.vending.util.images.CoilUtil

class OrderProductListAdapter(
    private val items: List<FridgeReservationProductDetailModel>,
) : ListAdapter<FridgeReservationProductDetailModel, OrderProductListAdapter.OrderProductVH>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderProductVH {
        val binding =
            HolderOrderProductListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderProductVH(binding)
    }

    override fun onBindViewHolder(holder: OrderProductVH, position: Int) {
        // Reads the constructor list by position, the same list getItemCount measures, rather than
        // the ListAdapter's current list.
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class OrderProductVH(private val binding: HolderOrderProductListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: FridgeReservationProductDetailModel

        fun bind(product: FridgeReservationProductDetailModel) {
            item = product
            binding.nameTxt.text = item.fridgeProductDes
            binding.portionsAmount.text = item.fridgeProductQuantity.toString()
            // getQuantityString picks the plural form from the quantity and also passes it as the
            // format argument, so 1 and 3 portions can get different wording.
            binding.quantityTxt.text = binding.root.context.resources.getQuantityString(
                R.plurals.portions_amount_products,
                product.fridgeProductQuantity,
                product.fridgeProductQuantity
            )

            // A null refund quantity counts as zero, and any refunded unit marks the row. The else
            // branch hides the message again on a recycled holder.
            if ((product.fridgeProductRefundQuantity ?: 0) > 0) {
                binding.itemMessage.text =
                    binding.root.context.resources.getString(R.string.product_not_available)
                binding.itemMessage.visibility = View.VISIBLE
            } else {
                binding.itemMessage.visibility = View.GONE
            }

            CoilUtil.loadPngImage(
                context = binding.root.context,
                image = binding.iconImg,
                uri = product.fridgeProductImgUrl,
                placeholderId = R.drawable.mp_product_placeholder
            )

            // Color.parseColor throws IllegalArgumentException on a malformed string, so an
            // invalid color hides the tag like a missing one.
            val categoryColor = product.fridgeProductCategoryColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            if (categoryColor != null) {
                binding.colorTag.setContent {
                    ProductColorCard(categoryColor)
                }
                binding.colorTag.visibility = View.VISIBLE
            } else {
                // Replacing the content with an empty composition drops the tag left over from an
                // earlier bind of this holder.
                binding.colorTag.setContent {
                }
                binding.colorTag.visibility = View.GONE
            }

        }
    }

    /**
     * Both checks compare whole models with equals, so a model whose content changed is treated as
     * a different item rather than an updated one.
     */
    class DiffCallback : DiffUtil.ItemCallback<FridgeReservationProductDetailModel>() {
        override fun areItemsTheSame(
            oldItem: FridgeReservationProductDetailModel,
            newItem: FridgeReservationProductDetailModel
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: FridgeReservationProductDetailModel,
            newItem: FridgeReservationProductDetailModel
        ): Boolean {
            return oldItem == newItem
        }
    }
}
