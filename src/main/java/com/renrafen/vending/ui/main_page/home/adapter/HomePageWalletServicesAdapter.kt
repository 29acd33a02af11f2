/*
 * Shows wallet service rows as clickable cards in a RecyclerView. Callers replace the whole list
 * through submitItems. Each holder binds a title, a subtitle, a banner and two icons from one row
 * and reports taps through the itemClick callback given to the adapter. Rows whose
 * serviceDefinition is NO_WALLET look disabled and take no clicks, and the reservation bell
 * appears only for the office reservation service.
 */
package com.renrafen.vending.ui.main_page.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderServicesCardItemBinding
import com.renrafen.vending.model.singlerow.WalletServicesRow

class HomePageWalletServicesAdapter(private val itemClick: (WalletServicesRow) -> Unit) :
    RecyclerView.Adapter<HomePageWalletServicesAdapter.WalletServicesAdapterVH>() {

    /**
     * The adapter owns this list and submitItems copies into it, so later changes to the caller's
     * list only show up after another submitItems call.
     */
    private val items = java.util.ArrayList<WalletServicesRow>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePageWalletServicesAdapter.WalletServicesAdapterVH {
        val binding = HolderServicesCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WalletServicesAdapterVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: HomePageWalletServicesAdapter.WalletServicesAdapterVH, position: Int) {
        if (items.size > 0) {
            val row: WalletServicesRow = items[position]
            holder.bind(row)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun submitItems(newItems: java.util.ArrayList<WalletServicesRow>) {
        items.clear()
        items.addAll(newItems)
        // The whole list is replaced with no per-item diff, so every visible card is rebound.
        notifyDataSetChanged()
    }

    inner class WalletServicesAdapterVH(private val binding: HolderServicesCardItemBinding, itemClick: (WalletServicesRow) -> Unit) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Only bind assigns this, and the click listener set up in init reads it, so a holder has
         * to be bound before it can be tapped.
         */
        lateinit var item: WalletServicesRow
        var context: Context = binding.root.context
        /**
         * Captured once, when the holder is created, so that bind can put the layout's own arrow
         * back after a NO_WALLET row swapped it for the gray one.
         */
        private val defaultArrow = binding.arrow.drawable
        fun bind(item: WalletServicesRow) {
            this.item = item
            binding.freeVendTitle.setText(context.getString(item.titleRes))
            binding.freeVendSubtitle.setText(context.getString(item.messageRes))
            // Holders are recycled, so other rows turn clicks back on and restore the original
            // arrow rather than keep the disabled look from an earlier row.
            if(item.serviceDefinition == "NO_WALLET"){
                binding.root.isClickable = false
                binding.arrow.setImageResource(R.drawable.arg_arrow_go_left_gray)
            } else {
                binding.root.isClickable = true
                binding.arrow.setImageDrawable(defaultArrow)
            }
            if (item.serviceDefinition == "MATIPAY_FRIDGE_OFFICE_RESERVATION") {
                binding.reservationBell.visibility = View.VISIBLE
            } else {
                binding.reservationBell.visibility = View.GONE
            }
            if (item.bannerRes != null)
                binding.bannerArtwork.setImageResource(item.bannerRes!!)
        }

        /**
         * One listener per holder. The lambda reads item when the tap happens, so rebinding the
         * holder sends clicks to the new row without registering a new listener.
         */
        init {
            binding.root.setOnClickListener {
                itemClick(item)
            }
        }
    }


    companion object {
        const val PELLEGRINI_BRAND_VALUE = "03"
    }

}
