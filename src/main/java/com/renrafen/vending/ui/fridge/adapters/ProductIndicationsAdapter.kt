/*
 * Shows product indications as rows of icon and title. The adapter binds from its own items list,
 * not ListAdapter's, so getItemCount and onBindViewHolder both read items. Callers fill that list
 * with submitItems, which replaces it whole and redraws every row.
 */
package com.renrafen.vending.ui.fridge.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderProductIndicationsBinding
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.network.models.ProductIndications

class ProductIndicationsAdapter :
    ListAdapter<ProductIndications, ProductIndicationsAdapter.ProductIndicationsVH>(DiffCallback()) {

    /**
     * Backing list read by getItemCount and onBindViewHolder; within this class only submitItems
     * changes it.
     */
    private val items = ArrayList<ProductIndications>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductIndicationsVH {
        val binding =
            HolderProductIndicationsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductIndicationsVH(binding)

    }

    override fun onBindViewHolder(holder: ProductIndicationsVH, position: Int) {
        val allergene = items[position]
        holder.bind(allergene)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears and refills the list, then notifyDataSetChanged rebinds every visible row with no
     * diffing. An empty newItems shows nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(newItems: List<ProductIndications>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class ProductIndicationsVH(private val binding: HolderProductIndicationsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: ProductIndications

        /**
         * Stores the indication, loads its image as an SVG with image_placeholder shown until it
         * arrives, and sets the title.
         */
        fun bind(indication: ProductIndications) {
            item = indication
            fun initUI() {
                val context: Context = binding.root.context

                CoilUtil.loadImageAsSvg(
                    context,
                    binding.allergeneImage,
                    item.indicationImgUrl,
                    R.drawable.image_placeholder
                )

                binding.allergeneDes.text = item.indicationTitle
            }
            initUI()
        }
    }

    /**
     * Both checks use equals, so an item whose fields change counts as removed and re-added rather
     * than updated in place.
     */
    class DiffCallback : DiffUtil.ItemCallback<ProductIndications>() {
        override fun areItemsTheSame(oldItem: ProductIndications, newItem: ProductIndications): Boolean {
            return oldItem == newItem

        }

        override fun areContentsTheSame(oldItem: ProductIndications, newItem: ProductIndications): Boolean {
            return oldItem == newItem
        }
    }
}
