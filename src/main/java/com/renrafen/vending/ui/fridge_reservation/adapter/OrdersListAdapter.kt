/*
 * Lists fridge reservations as clickable rows showing the location, a status line, and the pickup
 * date and time window. The adapter keeps its own ArrayList, filled by submitItems, and both
 * getItemCount and onBindViewHolder read from it. Each holder registers one click listener when it
 * is created and reads the order stored by its latest bind, so a click reports whichever
 * reservation the recycled row now shows. The adapter's date and hour helpers are called from bind
 * to build the time text.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderOrderListBinding
import com.renrafen.vending.ui.fridge_reservation.model.FridgeReservationItemModel
import java.text.SimpleDateFormat
import java.util.Locale

class OrdersListAdapter(
    private val itemClick: (FridgeReservationItemModel) -> Unit,
) : ListAdapter<FridgeReservationItemModel, OrdersListAdapter.OrdersListAdapterVH>(DiffCallback()) {

    /**
     * Backing list for every row; only submitItems changes it.
     */
    private val items = ArrayList<FridgeReservationItemModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersListAdapterVH {
        val binding =
            HolderOrderListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrdersListAdapterVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: OrdersListAdapterVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until this is called again. notifyDataSetChanged then rebinds every visible row.
     */
    fun submitItems(newItems: List<FridgeReservationItemModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * SimpleDateFormat.format receives the Long as a Number and treats it as epoch milliseconds in
     * the device's default time zone. For example, a slot from 9:00 to 10:30 local time gives
     * "09:00 - 10:30".
     */
    fun getHourString(timestampStart: Long, timestampEnd: Long): String {
        val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        return "${dateFormat.format(timestampStart)} - ${dateFormat.format(timestampEnd)}"
    }

    fun getDateString(timestampStart: Long): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return dateFormat.format(timestampStart)
    }

    inner class OrdersListAdapterVH(private val binding: HolderOrderListBinding, itemClick: (FridgeReservationItemModel) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: FridgeReservationItemModel

        init {
            // The listener is set once per holder and reads item at click time, so it sees the
            // last bound order.
            binding.root.setOnClickListener {
                itemClick.invoke(item)
            }
        }

        fun bind(order: FridgeReservationItemModel) {
            item = order
            binding.orderLocationTitle.text = order.fridgeReservationLocation
            // Reset first, because a recycled holder may still carry INVISIBLE from an earlier
            // fully taken order.
            binding.rightArrow.visibility = View.VISIBLE

            // Status order matters: a fully taken order wins over refunds, then any refunded
            // product shows the modified-order text, and otherwise the row shows the product
            // count. Equal counts include the case where both are zero.
            if (order.fridgeReservationProductsNum == order.fridgeReservationTakenProductsNum) {
                binding.orderPieces.text =
                    binding.root.context.getString(R.string.reservation_list_order_already_taken)
                        .uppercase()
                // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
                binding.rightArrow.visibility = View.INVISIBLE
            } else if (order.fridgeReservationRefundProductsNum > 0) {
                binding.orderPieces.setTextColor(
                    binding.root.context.resources.getColor(
                        R.color.yellow
                    )
                )
                binding.orderPieces.text =
                    binding.root.context.getString(R.string.order_with_modifications)
            } else {
                binding.orderPieces.text =
                    binding.root.context.resources.getQuantityString(
                        R.plurals.order_amount_products,
                        order.fridgeReservationProductsNum,
                        order.fridgeReservationProductsNum
                    )
                binding.orderPieces.setTextColor(
                    binding.root.context.resources.getColor(
                        R.color.colorPrimary
                    )
                )
            }

            // The date comes from the slot's start time alone, and the end time is used only for
            // the hour range.
            val dateStr = order.fridgeReservationTimeSlot?.let { getDateString(it.timeSlotStartTime) }
            val hourStr = order.fridgeReservationTimeSlot?.let {
                getHourString(
                    it.timeSlotStartTime,
                    order.fridgeReservationTimeSlot!!.timeSlotEndTime
                )
            }
            // Joins the two parts with a single space, giving the date followed by a range such as
            // "09:00 - 10:30".
            binding.orderLocationDes.text = "$dateStr $hourStr"

        }

    }


    class DiffCallback : DiffUtil.ItemCallback<FridgeReservationItemModel>() {
        override fun areItemsTheSame(
            oldItem: FridgeReservationItemModel,
            newItem: FridgeReservationItemModel
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: FridgeReservationItemModel,
            newItem: FridgeReservationItemModel
        ): Boolean {
            return oldItem == newItem
        }
    }
}
