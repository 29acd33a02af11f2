/*
 * Shows allergen image URLs in a RecyclerView, loading each one as an SVG through CoilUtil into a
 * single image view per row. The list items are the URL strings themselves.
 */
package com.renrafen.vending.ui.fridge.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderAllergeneViewBinding
import com.renrafen.vending.util.images.CoilUtil

class AllergenePreviewAdapter : ListAdapter<String, AllergenePreviewAdapter.AllergenePreviewAdapterVH>(DiffCallback()) {

    inner class AllergenePreviewAdapterVH(private val binding: HolderAllergeneViewBinding) : RecyclerView.ViewHolder(binding.root) {
        private var item: String? = null

        fun bind(url: String) {
            item = url

            // Load image from URL
            if (url.isNotEmpty()) {
                CoilUtil.loadImageAsSvgNoPlaceHolder(binding.root.context, binding.firstAllergene, url)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<String>() {
        /**
         * Equality serves as identity, so rows with the same URL count as one unchanged item when
         * the list is diffed.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllergenePreviewAdapterVH =
        HolderAllergeneViewBinding.inflate(LayoutInflater.from(parent.context), parent, false).run {
            AllergenePreviewAdapterVH(this)
        }

    override fun onBindViewHolder(holder: AllergenePreviewAdapterVH, position: Int) {
        with(getItem(position)) {
            if (this != null) holder.bind(this)
        }
    }

}
