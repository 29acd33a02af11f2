/*
 * Shows allergens in a RecyclerView, each row with a title, a description and an SVG image loaded
 * without a placeholder. Callers pass the whole list to submitItems, which copies it into the
 * adapter's own items list and redraws every row. onBindViewHolder and getItemCount read that list
 * rather than the list held by the ListAdapter base.
 */
package com.renrafen.vending.ui.fridge_reservation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderAllergeneListBinding
import com.renrafen.vending.ui.fridge_reservation.model.AllergeneModel
import com.renrafen.vending.util.images.CoilUtil

class AllergeneListAdapter: ListAdapter<AllergeneModel, AllergeneListAdapter.AllergeneItemVH>(
    DiffCallback()) {

    /**
     * Backing list used for binding and counting rows; submitItems replaces its whole contents.
     */
    private val items = ArrayList<AllergeneModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllergeneItemVH {
        val binding = HolderAllergeneListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AllergeneItemVH(binding)
    }

    override fun onBindViewHolder(holder: AllergeneItemVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Clears the list and then copies newItems, so later changes to the caller's list do not
     * change the rows; an empty list leaves zero rows.
     */
    fun submitItems(newItems: List<AllergeneModel>) {
        items.clear()
        items.addAll(newItems)
        this.notifyDataSetChanged()
    }

    inner class AllergeneItemVH(private val binding: HolderAllergeneListBinding): RecyclerView.ViewHolder(binding.root){
        private var item: AllergeneModel? = null

        fun bind(allergene: AllergeneModel) {
            item = allergene
            binding.apply {
                allergeneTitle.text = allergene.allergeneTitle
                allergeneDes.text = allergene.allergeneDescription
                CoilUtil.loadImageAsSvgNoPlaceHolder(binding.root.context, binding.allergeneImage, allergene.allergeneImgUrl)
            }
        }
    }

    /**
     * Treats two allergens as the same item only when they are equal, so the identity check and
     * the content check always give the same answer.
     */
    class DiffCallback: DiffUtil.ItemCallback<AllergeneModel>() {
        override fun areItemsTheSame(oldItem: AllergeneModel, newItem: AllergeneModel): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: AllergeneModel, newItem: AllergeneModel): Boolean =
            oldItem == newItem
    }
}
