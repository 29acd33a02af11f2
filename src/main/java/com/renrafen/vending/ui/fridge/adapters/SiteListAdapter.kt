/*
 * Displays SiteItem entries in a RecyclerView: each row is inflated from one binding and filled by
 * a holder that forwards row clicks to the adapter's callback. New lists are diffed through
 * SiteItem.DiffCallback, and updateItem asks for one row to be rebound without submitting a new
 * list.
 */
package com.renrafen.vending.ui.fridge.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFridgeWhereIFindBinding
import com.renrafen.vending.ui.fridge.models.SiteItem

class SiteListAdapter(
    private val itemClick: (SiteItem) -> Unit
) : ListAdapter<SiteItem, SiteListAdapter.SiteItemVH>(SiteItem.DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteItemVH {
        val binding = HolderFridgeWhereIFindBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The click callback is given to each holder once here, so a holder reused for another row
        // keeps the same listener and only its bound item changes.
        return SiteItemVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: SiteItemVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /** Notifies a change of the given item if it is part of the current list. **/
    fun updateItem(item: SiteItem) {
        // The lookup uses equals, so the item must equal a list entry; with duplicates only the
        // first match is refreshed, and nothing happens when it is absent.
        if(currentList.contains(item)) {
            notifyItemChanged(currentList.indexOf(item))
        }
    }

    class SiteItemVH(
        private val binding: HolderFridgeWhereIFindBinding,
        itemClick: (SiteItem) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on every bind and read by the click listener, so a click reports the item this
         * reused holder currently shows.
         */
        lateinit var item: SiteItem

        init {
            binding.containerHolder.setOnClickListener {
                itemClick(item)
            }
        }

        fun bind(siteItem: SiteItem) {
            item = siteItem

            with(siteItem) {
                // The comparison ignores case, so "vm" or "Vm" also hides the name field.
                if (productClass.equals("VM", ignoreCase = true)) {
                    binding.nameTxt.visibility = View.GONE
                } else {
                    binding.nameTxt.visibility = View.VISIBLE
                }
                binding.valueTxt.text = siteCode

                if (!siteItem.sideDescription.isNullOrEmpty()) {
                    binding.secondaryTxt.visibility = View.VISIBLE
                    binding.secondaryTxt.text = siteItem.sideDescription
                } else {
                    binding.secondaryTxt.visibility = View.GONE
                }

                if (siteItem.siteLocationList.isNullOrEmpty()) {
                    binding.vmSelections.visibility = View.GONE
                } else {
                    binding.vmSelections.visibility = View.VISIBLE
                    // Locations follow the label joined by a comma with no space, e.g. ["A1","B2"]
                    // gives "<label> A1,B2".
                    binding.vmSelections.text =
                        binding.root.context.getString(R.string.vm_product_selection_locations) + " " + siteItem.siteLocationList.joinToString(
                            separator = ","
                        )

                }
            }
        }


    }
}
