/*
 * Shows a fixed list of VmWayToUse entries, each as an icon next to its name. The list is given at
 * construction and the adapter has no method to replace it, and rows have no click handling.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderWayToUseBinding
import com.renrafen.vending.model.VmWayToUse

class WayToUseAdapter(val items: List<VmWayToUse>) : RecyclerView.Adapter<WayToUseAdapter.WayToUseVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WayToUseVH {
        val binding = HolderWayToUseBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WayToUseVH(binding)
    }

    override fun onBindViewHolder(holder: WayToUseVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class WayToUseVH(private val binding: HolderWayToUseBinding): RecyclerView.ViewHolder(binding.root) {

        /**
         * Views are taken from the binding once per holder, so bind only sets the icon resource
         * and the text.
         */
        private val wayTextView: TextView = binding.wayTxt
        private val wayImageView: ImageView = binding.wayImg

        fun bind(item: VmWayToUse) {
            wayImageView.setImageResource(item.icon)
            wayTextView.text = item.name
        }
    }
}
