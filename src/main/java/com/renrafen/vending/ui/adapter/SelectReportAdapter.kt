/*
 * Shows selectable report types through a ListAdapter. Each submitted list is diffed off the main
 * thread using DiffCallback. Rows are matched by type and rebound only when the items are not
 * equal. Each holder keeps its last bound item and hands it to the itemClick lambda on tap. The
 * adapter has no list of its own, so rows come from getItem.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderReportBinding
import com.renrafen.vending.model.SelectReportItem

class SelectReportAdapter(
    private val itemClick: (item: SelectReportItem) -> Unit
) : ListAdapter<SelectReportItem, SelectReportAdapter.ReportVH>(SelectReportAdapter.DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportVH {

        val binding = HolderReportBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReportVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: ReportVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }


    class ReportVH(
        private val binding: HolderReportBinding,
        itemClick: (item: SelectReportItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root){

        /**
         * Set in bind. The click handler in init reads it, so a tap always reports the current
         * row.
         */
        private lateinit var item: SelectReportItem

        init {
            binding.root.setOnClickListener {
                itemClick(item)
            }
        }

        fun bind(item: SelectReportItem){
            this.item = item
            // A null imageRes hides the icon with GONE, which removes it from the layout instead
            // of leaving an empty gap.
            if (item.imageRes != null) {
                binding.typeImg.visibility = View.VISIBLE
                binding.typeImg.setImageDrawable(binding.root.context.getDrawable(item.imageRes))
            } else {
                binding.typeImg.visibility = View.GONE
            }
            binding.typeTxt.setText(item.titleRes)
            binding.typeSubtxt.setText(item.subtitleRes)
            // Applied on every bind, so every row gets the same light grey background.
            binding.root.setBackgroundResource(R.color.lightGrey)
        }

    }

    class DiffCallback : DiffUtil.ItemCallback<SelectReportItem>() {

        override fun areItemsTheSame(oldItem: SelectReportItem, newItem: SelectReportItem): Boolean {
            // Two entries with the same type count as the same row. A changed title then rebinds
            // that row in place instead of removing one row and inserting another.
            return oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldItem: SelectReportItem, newItem: SelectReportItem): Boolean {
            // Uses equals. Unless SelectReportItem overrides it, this compares identity, and a new
            // instance with the same values is rebound.
            return oldItem == newItem
        }
    }
}
