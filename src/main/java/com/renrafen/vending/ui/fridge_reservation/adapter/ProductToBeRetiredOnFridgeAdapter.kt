/*
 * Lists products waiting to be retired from a fridge, each row showing the product description, an
 * optional reservation date and the portion count. The adapter holds its own ArrayList, which
 * submitItems replaces wholesale, and both getItemCount and onBindViewHolder read it. Each
 * holder's bind fills a row from one RetireProductFridgeItem and uses the adapter's date helper
 * for the date text.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderElementToBeRetiredFromProductListV2Binding
import com.renrafen.vending.ui.fridge_reservation.model.RetireProductFridgeItem
import java.text.SimpleDateFormat
import java.util.Locale

class ProductToBeRetiredOnFridgeAdapter() : ListAdapter<RetireProductFridgeItem, ProductToBeRetiredOnFridgeAdapter.ProductToBeRetiredVH>(DiffCallback()) {

    private val items = ArrayList<RetireProductFridgeItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductToBeRetiredVH {
        val binding = HolderElementToBeRetiredFromProductListV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductToBeRetiredVH(binding)
    }

    override fun onBindViewHolder(holder: ProductToBeRetiredVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears and refills the adapter's list from newItems, then notifyDataSetChanged rebinds every
     * row.
     */
    fun submitItems(newItems: List<RetireProductFridgeItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }


    fun getHourString(timestampStart: Long, timestampEnd: Long): String {
        val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        return "${dateFormat.format(timestampStart)} - ${dateFormat.format(timestampEnd)}"
    }

    /**
     * Formats the epoch-millisecond start time as day/month/year in the default time zone.
     */
    fun getDateString(timestampStart: Long): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return dateFormat.format(timestampStart)
    }

    inner class ProductToBeRetiredVH(private val binding: HolderElementToBeRetiredFromProductListV2Binding) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: RetireProductFridgeItem

        fun bind(order: RetireProductFridgeItem) {
            item = order
            val res = itemView.resources

            binding.titleName.text = item.productDescription

            // Only a row with a reservation time slot shows the date. The else branch hides the
            // view again on a recycled holder.
            if (item.productReservationDateTime != null) {
                val dateStr = order.productReservationDateTime?.timeSlotStartTime?.let { getDateString(
                   it
                ) }
                getHourString(order.productReservationDateTime!!.timeSlotStartTime, order.productReservationDateTime!!.timeSlotEndTime)
                binding.date.text = dateStr
                binding.date.visibility = View.VISIBLE
            } else {
                binding.date.visibility = View.GONE
            }

            // Puts the raw quantity in front of the plural string, which picks its form from the
            // same quantity and also receives it as the format argument.
            binding.portionName.text = "${item.productQuantity} ${binding.root.context.resources.getQuantityString(R.plurals.portions_amount_products, item.productQuantity, item.productQuantity)}"

        }

    }


    /**
     * Both checks use equals on the whole item, so an edited item counts as a new one.
     */
    class DiffCallback : DiffUtil.ItemCallback<RetireProductFridgeItem>() {
        override fun areItemsTheSame(oldItem: RetireProductFridgeItem, newItem: RetireProductFridgeItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: RetireProductFridgeItem, newItem: RetireProductFridgeItem): Boolean {
            return oldItem == newItem
        }
    }
}
