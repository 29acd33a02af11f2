/*
 * Shows a list of wallets in a RecyclerView, each row showing the wallet name and a logo loaded
 * from a URL built from the wallet id and the device's screen density. The adapter owns its own
 * mutable list, which submitItems replaces in full before asking for a complete rebind.
 * onBindViewHolder passes each WalletData to its holder, and the holder keeps it so that the click
 * listener set once in init reports the item the row currently shows.
 */
package com.renrafen.vending.ui.onboarding.multiwalletDestination.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderMultiWalletBinding
import com.renrafen.vending.ui.onboarding.multiwalletDestination.model.WalletData
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.getMonitorDensityString

class MultiWalletAdapter(
    private val itemClick: (WalletData) -> Unit,
    private val activity: Activity
) : RecyclerView.Adapter<MultiWalletAdapter.WalletVH>() {

    private val items = mutableListOf<WalletData>()

    inner class WalletVH(
        private val binding: HolderMultiWalletBinding,
        private val itemClick: (WalletData) -> Unit,
        private val activity: Activity
    ) : RecyclerView.ViewHolder(binding.root) {

        // Reassigned on every bind, so a recycled row reports its latest item when clicked.
        lateinit var item: WalletData

        init {
            // Registered once per holder; it reads item at click time rather than capturing a
            // value at creation.
            binding.root.setOnClickListener {
                itemClick.invoke(item)
            }
        }

        fun bind(item: WalletData) {
            this.item = item
            binding.itemTxt.text = item.walletName

            // Brand logo, picked for the screen density of the device
            val imageUrl = "https://assets.example:443/smart-vending-webapp/assets/img/brand-" +
                    item.walletId + "/icons/android/" +
                    activity.getMonitorDensityString() + "/logo.png"
            // For walletId "7", the URL path contains brand-7/icons/android/, then the density
            // string, then /logo.png.
            WidgetUtil.setWalletPicture(imageUrl, binding.walletIcon.findViewById<ImageView>(R.id.walletIcon), activity)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WalletVH {
        val binding = HolderMultiWalletBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WalletVH(binding, itemClick, activity)
    }

    override fun onBindViewHolder(holder: WalletVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the list instead of appending to it; with no diff computed, notifyDataSetChanged
     * rebinds every visible row.
     */
    fun submitItems(newItems: List<WalletData>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
