/*
 * Supplies the rows of a RecyclerView that lists wallet services, drawing each one either as a
 * named icon or, when the item is flagged as the last icon, as a fixed image with a gradient.
 * Callers hand a complete list to submitItems, which replaces the stored items and redraws every
 * row. onBindViewHolder then passes the item at each position to the holder's bind, which switches
 * which views are visible.
 */
package com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderServicesBinding
import com.renrafen.vending.model.dto.WalletServices
import com.renrafen.vending.util.WidgetUtil

class WalletServicesAdapter(
    private val activity: Activity,
) : RecyclerView.Adapter<WalletServicesAdapter.WalletServicesVH>() {

    /**
     * Backing list that submitItems replaces wholesale; getItemCount and onBindViewHolder read it
     * by position.
     */
    private val items = arrayListOf<WalletServices>()

    inner class WalletServicesVH(
        private val binding: HolderServicesBinding,
        private val activity: Activity
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: WalletServices) {
            // Both branches set all four visibilities, because a recycled holder may still show
            // views left over from the other kind of row.
            if (!item.isLastIcon) {
                binding.nameTxt.visibility = View.VISIBLE
                binding.iconImg.visibility = View.VISIBLE
                binding.mainImg.visibility = View.GONE
                binding.gradientImg.visibility = View.GONE
                binding.nameTxt.text = item.walletServiceName
                WidgetUtil.setServicesWalletPicture(item.walletServiceIcon, binding.iconImg)
            } else {
                // This branch leaves the name text and icon untouched, so they may keep an earlier
                // item's content, but they are hidden.
                binding.nameTxt.visibility = View.GONE
                binding.iconImg.visibility = View.GONE
                binding.mainImg.visibility = View.VISIBLE
                binding.gradientImg.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletServicesVH {
        val binding = HolderServicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WalletServicesVH(binding, activity)
    }

    override fun onBindViewHolder(holder: WalletServicesVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
    /**
     * Clears and then copies newItems, so the adapter keeps its own list and an empty input
     * empties it; notifyDataSetChanged rebinds every visible row.
     */
    fun submitItems(newItems: List<WalletServices>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
