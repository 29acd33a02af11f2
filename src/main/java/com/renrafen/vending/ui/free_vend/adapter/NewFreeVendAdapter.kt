/*
 * Renders free vend wallet rows as cards. submitItems replaces the whole backing list and redraws
 * every row. onCreateViewHolder inflates a card binding. onBindViewHolder passes the row at that
 * position to the holder, which fills in the title, a fixed quantity label, the count and the
 * icon.
 */
package com.renrafen.vending.ui.free_vend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFreeVendCardItemBinding
import com.renrafen.vending.model.singlerow.SingleFreeVendWalletListRow

class NewFreeVendAdapter : RecyclerView.Adapter<NewFreeVendAdapter.NewFreeVendVH>() {

    /**
     * submitItems copies the rows into this list, so later additions or removals in the caller's
     * list are not shown until the next submit.
     */
    private val items = ArrayList<SingleFreeVendWalletListRow>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewFreeVendVH {
        val binding = HolderFreeVendCardItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NewFreeVendVH(binding)
    }

    override fun onBindViewHolder(holder: NewFreeVendVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun submitItems(newItems: ArrayList<SingleFreeVendWalletListRow>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class NewFreeVendVH(private val binding: HolderFreeVendCardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * This holds the last bound row. Reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var item: SingleFreeVendWalletListRow

        fun bind(item: SingleFreeVendWalletListRow) {
            this.item = item
            binding.freeVendTitle.text = item.freeVendWalletName
            binding.itemMessage.text = binding.root.context.getString(R.string.free_vend_quantity)
            binding.freeVendSubtitle.text = item.freeVendWalletNum.toString()
            // freeVendIcon is used as a drawable resource ID and resolved through the context's
            // resources.
            binding.freeVendImage.setImageDrawable(
                binding.root.context.resources.getDrawable(
                    item.freeVendIcon
                )
            )
        }
    }
}
