/*
 * Shows a mixed list of section headers, delivery points and user offices in a RecyclerView, each
 * with its own view holder. getItemViewType maps each item's model class to a view-type key,
 * onCreateViewHolder builds the holder for that key, and onBindViewHolder fills it only when
 * holder and item types agree. Taps on delivery points and offices are passed to the itemClick
 * lambda given at construction, while headers get no click listener. List updates go through
 * ListAdapter and are compared by DiffCallback.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderDeliveryPointBinding
import com.renrafen.vending.databinding.HolderFridgeOfficeHeaderItemBinding
import com.renrafen.vending.ui.fridge_reservation.model.BaseDeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryHeaderModel
import com.renrafen.vending.ui.fridge_reservation.model.DeliveryPointModel
import com.renrafen.vending.ui.fridge_reservation.model.UserOfficesModel

class DeliveryPointAdapter(
    private val itemClick: (BaseDeliveryPointModel) -> Unit
) : ListAdapter<BaseDeliveryPointModel, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * View-type keys only need to differ from each other and from 0, which getItemViewType returns
     * for any other model class.
     */
    companion object {
        private const val DELIVERY_POINT = 896
        private const val HEADER = 35
        private const val USER_OFFICE = 51
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItem(deliveryPoint: DeliveryPointModel){
        // Intentionally a no-op.
    }

    /**
     * Each branch needs both the holder and the item to match, so a mismatch leaves the row's
     * views as they were.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is DeliveryPointVH && item is DeliveryPointModel) {
            holder.bind(item)
        } else if (holder is UserOfficesVH && item is UserOfficesModel) {
            holder.bind(item)
        }
        else if (holder is DeliverPointHeaderVH && item is DeliveryHeaderModel) {
            holder.bind(item)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // Office rows reuse the delivery-point layout, so both holders write to the same itemTxt
       // and subtitleText views.
       return when (viewType) {
            DELIVERY_POINT -> {
                val binding = HolderDeliveryPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DeliveryPointVH(binding, itemClick)
            }

            HEADER -> {
                val binding = HolderFridgeOfficeHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DeliverPointHeaderVH(binding)
            }

            USER_OFFICE -> {
                val binding = HolderDeliveryPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                UserOfficesVH(binding, itemClick)
            }

            else -> {
                val binding = HolderDeliveryPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DeliveryPointVH(binding, itemClick)
            }

        }
    }

    /**
     * For example, a DeliveryHeaderModel gives HEADER, and onCreateViewHolder turns that into a
     * DeliverPointHeaderVH.
     */
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is DeliveryHeaderModel -> {
            HEADER
        }
        is UserOfficesModel -> {
            USER_OFFICE
        }

        is DeliveryPointModel -> {
            DELIVERY_POINT
        }
        else ->{
            0
        }
    }

    class DeliverPointHeaderVH(private val binding: HolderFridgeOfficeHeaderItemBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(deliveryPoint: DeliveryHeaderModel) {
            binding.headerText.text = deliveryPoint.headerText
        }
    }

    class DeliveryPointVH(private val binding: HolderDeliveryPointBinding, itemClick: (BaseDeliveryPointModel) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set by bind before the row is shown. The click listener reads it at tap time, so a
         * recycled holder reports the item it was last bound to.
         */
        private lateinit var item: DeliveryPointModel

        init {
            binding.root.setOnClickListener { itemClick(item) }
        }

        fun bind(deliveryPointModel: DeliveryPointModel) {
            item = deliveryPointModel
            binding.itemTxt.text = deliveryPointModel.fridgeTitle
            binding.subtitleText.text = deliveryPointModel.fridgeSubtitle
        }
    }

    class UserOfficesVH(private val binding: HolderDeliveryPointBinding, itemClick: (BaseDeliveryPointModel) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Uses the same click pattern as DeliveryPointVH, but sends the bound office model to
         * itemClick.
         */
        private lateinit var item : UserOfficesModel

        init {
            binding.root.setOnClickListener { itemClick(item) }
        }

        fun bind(userOffice: UserOfficesModel) {
            item = userOffice
            binding.itemTxt.text = userOffice.officeDes
            binding.subtitleText.text = userOffice.officeAddress
            // Office rows always show the same icon.
            binding.vmTypeImg.setImageResource(R.drawable.mp_icon_sede)
        }
    }



    /**
     * Both checks use full equality, so any changed field makes DiffUtil treat the row as removed
     * and re-added rather than updated. Any other pairing, including items of different classes,
     * returns false.
     */
    class DiffCallback : DiffUtil.ItemCallback<BaseDeliveryPointModel>() {
        override fun areItemsTheSame(oldItem: BaseDeliveryPointModel, newItem: BaseDeliveryPointModel): Boolean {
            return if (oldItem is DeliveryPointModel && newItem is DeliveryPointModel) {
                oldItem == newItem
            } else if (oldItem is DeliveryHeaderModel && newItem is DeliveryHeaderModel) {
                oldItem == newItem
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItem: BaseDeliveryPointModel, newItem: BaseDeliveryPointModel): Boolean {
            return if (oldItem is DeliveryPointModel && newItem is DeliveryPointModel) {
                oldItem == newItem
            } else if (oldItem is DeliveryHeaderModel && newItem is DeliveryHeaderModel) {
                oldItem == newItem
            } else {
                false
            }
        }
    }
}
