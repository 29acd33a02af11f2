/*
 * Shows a generic list of RowItem rows in a wallet-style layout whose colours alternate by
 * position. Even positions get a red arrow icon. Odd positions get a blue arrow and the
 * list_divider background. An item's own iconResId overrides the arrow. A tap passes the bound
 * item to an optional listener.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderWalletBinding
import com.renrafen.vending.model.singlerow.RowItem

/**
 * - [T] is the data model feeding the adapter
 */
class SheetItemsListAdapter<T : RowItem>(
    private val items: List<T>,
    private val clickListener: SheetItemClickListener<T>?
) : RecyclerView.Adapter<SheetItemsListAdapter.SheetItemVH<T>>() {

    override fun onBindViewHolder(holder: SheetItemVH<T>, position: Int) {
        // Example: position 0 is even, so it gets the red arrow. Position 3 is odd, so it gets the
        // blue arrow and the divider background.
        val isEven = position % 2 == 0
        val iconRes =
            if (isEven) { R.drawable.arg_l_icon_arrow_red_big } else { R.drawable.arg_l_icon_arrow_blue_big }

        // The background is set only for odd positions. Even positions leave mainLayout's
        // background as it is.
        if (isEven.not()) { holder.mainLayout.setBackgroundColor(holder.itemView.resources.getColor(R.color.list_divider)) }

        holder.bind(items[position], iconRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetItemVH<T> {
        val binding = HolderWalletBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SheetItemVH(binding, clickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SheetItemVH<T : RowItem>(
        private val binding: HolderWalletBinding,
        private val clickListener: SheetItemClickListener<T>?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the first bind, so a tap before binding does nothing.
         */
        var item: T? = null
        private val itemText: TextView = binding.nameTxt
        private val itemImage: ImageView = binding.iconImg
        val mainLayout: LinearLayout = binding.itemLayout


        init {
            binding.root.setOnClickListener {
                // Both item and listener are null-checked, so an adapter built with a null
                // listener ignores taps.
                item?.let { clickListener?.onSheetItemClick(it) }
            }
        }

        fun bind(item: T, iconImageRes: Int) {
            this.item = item
            itemText.text = item.sheetText

            // The item's own icon takes priority. The position-based arrow passed in is used only
            // when iconResId is null.
            if (item.iconResId != null) {
                itemImage.setImageResource(item.iconResId!!)
            } else {
                itemImage.setImageResource(iconImageRes)
            }
        }
    }

    /**
     * Typed by the same T as the adapter, so the callback receives the concrete row type without
     * casting.
     */
    interface SheetItemClickListener<T: RowItem> {
        fun onSheetItemClick(item: T)
    }
}
