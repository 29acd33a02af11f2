/*
 * Displays tutorial cards from an internal list, which submitItems replaces in full before
 * redrawing every row with notifyDataSetChanged. Each card takes its image, title and subtitle
 * from resource ids in the item, and both the card and its button run the item's own click
 * listener.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.ListItemTutorialCardBinding
import com.renrafen.vending.model.SelectTutorialItem

class NewTutorialAdapter : RecyclerView.Adapter<NewTutorialAdapter.NewFreeVendVH>() {

    /**
     * Belongs to the adapter: submitItems copies the caller's elements into it, so later changes
     * to the caller's list do not reach the view.
     */
    private val items = ArrayList<SelectTutorialItem>()

    inner class NewFreeVendVH(private val binding: ListItemTutorialCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        lateinit var item: SelectTutorialItem

        fun bind(item: SelectTutorialItem) {
            this.item = item
            val context = binding.root.context
            // Without an image resource, the card keeps whatever image its recycled view showed
            // before.
            item.imageRes?.let { binding.imageCard.setImageResource(it) }
            binding.serviceName.text = context.getString(item.titleRes)
            binding.subServiceName.text = context.getString(item.subtitleRes)
            binding.root.setOnClickListener(item.onClickListener)
            binding.cardButton.setOnClickListener(item.onClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewFreeVendVH {
        val binding = ListItemTutorialCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NewFreeVendVH(binding)
    }

    override fun onBindViewHolder(holder: NewFreeVendVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun submitItems(newItems: ArrayList<SelectTutorialItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

}
