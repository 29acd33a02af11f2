/*
 * Lists delivery time slots, each row showing the slot's start and end hour and its start date,
 * and passes the tapped slot to itemClick. Rows are read from the adapter's own items list, which
 * submitItems fills, not from ListAdapter's list. For that reason getItemCount and
 * onBindViewHolder must both keep using that list.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderFridgeDeliveryTimeSlotBinding
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryTimeSlotListModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class DeliveryTimeSlotAdapter(private val itemClick: (DeliveryTimeSlotListModel) -> Unit) :
    ListAdapter<DeliveryTimeSlotListModel, DeliveryTimeSlotAdapter.DeliveryTimeSlotVH>(DiffCallback()) {

    /**
     * Owned by the adapter, and submitItems is the only code here that changes it.
     */
    private val items = ArrayList<DeliveryTimeSlotListModel>()

    inner class DeliveryTimeSlotVH(private val binding: HolderFridgeDeliveryTimeSlotBinding, itemClick: (DeliveryTimeSlotListModel) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        private lateinit var item: DeliveryTimeSlotListModel

        // The listener is registered once per holder and reads item at tap time, so it reports the
        // slot last bound.
        init {
            binding.containterHolder.setOnClickListener { itemClick(item) }
        }

        fun bind(fridgeProduct: DeliveryTimeSlotListModel) {
            item = fridgeProduct
            binding.itemTitle.text = getHourString(item.timeSlotStartTime, item.timeSlotEndTime)
            binding.itemMessage.text = getDateString(fridgeProduct.timeSlotStartTime)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<DeliveryTimeSlotListModel>() {
        override fun areItemsTheSame(oldItem: DeliveryTimeSlotListModel, newItem: DeliveryTimeSlotListModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DeliveryTimeSlotListModel, newItem: DeliveryTimeSlotListModel): Boolean {
            return oldItem == newItem
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryTimeSlotVH {
        val binding = HolderFridgeDeliveryTimeSlotBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeliveryTimeSlotVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: DeliveryTimeSlotVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the whole list and redraws every row with no diffing. An empty list clears the
     * view.
     */
    fun submitItems(newItems: List<DeliveryTimeSlotListModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Timestamps are epoch milliseconds, formatted in the device's default time zone and locale. A
     * slot from 9:00 to 10:30 local time gives "09:00 - 10:30".
     */
    fun getHourString(timestampStart: Long, timestampEnd: Long): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return sdf.format(timestampStart) + " - " + sdf.format(timestampEnd)
    }

    /**
     * Only the start timestamp is used, so a slot that crosses midnight shows its start day,
     * written day first.
     */
    fun getDateString(timestampStart: Long): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return sdf.format(timestampStart)
    }
}
