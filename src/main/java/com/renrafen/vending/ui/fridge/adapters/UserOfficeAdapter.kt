/*
 * Shows a mixed list of office rows and header rows, choosing a view type from each item's class
 * and inflating the matching holder. This code sets a click listener only on office rows, and
 * their holder passes the bound model to the callback. A row is bound only when the holder type
 * and the item type agree.
 */
package com.renrafen.vending.ui.fridge.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderFridgeOfficeHeaderItemBinding
import com.renrafen.vending.databinding.HolderUserOfficeBinding
import com.renrafen.vending.ui.fridge.models.BaseFridgeUserOfficeModel
import com.renrafen.vending.ui.fridge.models.FridgeOfficeHeaderModel
import com.renrafen.vending.ui.fridge.models.FridgeUserOfficeModel

class UserOfficeAdapter(
    private val itemClick: (BaseFridgeUserOfficeModel) -> Unit,
) : ListAdapter<BaseFridgeUserOfficeModel, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Headers get HEADER; every other item gets 0, which onCreateViewHolder turns into the office
     * layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is FridgeOfficeHeaderModel) HEADER else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER) {
            val binding = HolderFridgeOfficeHeaderItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return FridgeUserOfficeHeaderVH(binding)
        }

        val binding = HolderUserOfficeBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // The callback takes the base model, so it can be passed where a FridgeUserOfficeModel
        // callback is expected.
        return FridgeUserOfficeVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when {
            // A mismatched pair falls through without binding, leaving the holder's previous
            // content on screen.
            holder is FridgeUserOfficeVH && item is FridgeUserOfficeModel -> holder.bind(item)
            holder is FridgeUserOfficeHeaderVH && item is FridgeOfficeHeaderModel -> holder.bind(item)
        }
    }

    class FridgeUserOfficeVH(
        private val binding: HolderUserOfficeBinding,
        itemClick: (FridgeUserOfficeModel) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned in bind and read by the listener set once in init, so a click before the first
         * bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var item: FridgeUserOfficeModel

        init {
            binding.root.setOnClickListener {
                itemClick(item)
            }
        }

        fun bind(model: FridgeUserOfficeModel) {
            item = model
            with(binding) {
                itemTxt.text = model.officeDes
                // A null or empty address hides the line, so an address left over from a reused
                // row is not shown.
                if (item.officeAddress.isNullOrEmpty()) {
                    address.visibility = View.GONE
                } else {
                    address.visibility = View.VISIBLE
                    address.text = model.officeAddress
                }
                promoTick.visibility = if (!model.officeHasDiscounts) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    class FridgeUserOfficeHeaderVH(
        private val binding: HolderFridgeOfficeHeaderItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(model: FridgeOfficeHeaderModel) {
            with(binding) {
                headerText.text = model.headerText
            }
        }
    }

    companion object {
        private const val HEADER = 0x23
        private const val BODY = 896
    }

    class DiffCallback : DiffUtil.ItemCallback<BaseFridgeUserOfficeModel>() {
        override fun areItemsTheSame(
            oldItem: BaseFridgeUserOfficeModel, newItem: BaseFridgeUserOfficeModel
        ): Boolean = when {
            // Identity here is full equality, so an office whose text or address changes is not
            // the same item and is dispatched as a removal plus an insertion.
            oldItem is FridgeUserOfficeModel && newItem is FridgeUserOfficeModel -> oldItem == newItem
            oldItem is FridgeOfficeHeaderModel && newItem is FridgeOfficeHeaderModel -> oldItem == newItem
            else -> false
        }


        /**
         * Since areItemsTheSame already demanded equality, this runs only on equal pairs and
         * returns true for them.
         */
        override fun areContentsTheSame(
            oldItem: BaseFridgeUserOfficeModel, newItem: BaseFridgeUserOfficeModel
        ): Boolean {
            return when {
                (oldItem is FridgeUserOfficeModel && newItem is FridgeUserOfficeModel) -> oldItem == newItem
                oldItem is FridgeOfficeHeaderModel && newItem is FridgeOfficeHeaderModel -> oldItem == newItem
                else -> false
            }
        }

    }

}
