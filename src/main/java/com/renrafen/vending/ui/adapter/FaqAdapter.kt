/*
 * Lists FAQ entries by their problem text and calls a required click lambda with the tapped entry.
 * The lambda passes from the adapter to each holder. Each holder registers it once and reads its
 * current item when a tap arrives.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderFaqBinding
import com.renrafen.vending.model.singlerow.FaqRowItem

class FaqAdapter (
    private val items: List<FaqRowItem>,
    private val itemClick: (FaqRowItem) -> Unit
): RecyclerView.Adapter<FaqAdapter.FaqVH>(){

    override fun getItemCount(): Int {
        return items.size
    }

    class FaqVH(
        private val binding: HolderFaqBinding,
        itemClick: (FaqRowItem) -> Unit
    ): RecyclerView.ViewHolder(binding.root) {
        /**
         * Assigned in bind. A tap before the first bind would throw.
         */
        private lateinit var item: FaqRowItem

        private val titleText = binding.titleTxt

        init{
            binding.root.setOnClickListener { itemClick(item) }
        }

        fun bind(item: FaqRowItem){
            this.item = item
            // The title is set from a string resource id, so the text is resolved through the
            // view's resources each time the holder is bound.
            titleText.setText(item.problemResId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqVH {
        val binding = HolderFaqBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FaqVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: FaqVH, position: Int) {
        holder.bind(items[position])
    }
}
