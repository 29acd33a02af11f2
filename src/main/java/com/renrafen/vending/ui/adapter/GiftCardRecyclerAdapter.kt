/*
 * Shows the catalog of retailer gift cards and sends the tapped card to itemClick. submitItems
 * swaps in a new list and refreshes every row. Each holder keeps its bound card in item, so the
 * click listener attached once in init reports the card that row shows now.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderGiftCardItemBinding
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerCard
import com.renrafen.vending.util.WidgetUtil

class GiftCardRecyclerAdapter(private val itemClick: (ShoppingCatalogRetailerCard) -> Unit) :
    RecyclerView.Adapter<GiftCardRecyclerAdapter.GiftCardVH>() {

    private val items = ArrayList<ShoppingCatalogRetailerCard>()

    inner class GiftCardVH(
        private val binding: HolderGiftCardItemBinding,
        itemClick: (ShoppingCatalogRetailerCard) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        // bind sets this value and the click listener reads it, so a click must come after the
        // first bind.
        lateinit var item: ShoppingCatalogRetailerCard

        // The listener is attached once per holder and reads item when the click happens, so a
        // recycled row reports the card it shows now.
        init {
            binding.root.setOnClickListener {
                itemClick(item)
            }
        }

        fun bind(item: ShoppingCatalogRetailerCard) {
            this.item = item

            binding.itemTxt.text = item.retailerName

            // An empty image URL shows the bundled placeholder without calling WidgetUtil.
            if(item.retailerImageUrl.length>0){
                WidgetUtil.setGiftCardPreviewPicture(item.retailerImageUrl,binding.welfareServiceIcon)
            } else {
                binding.welfareServiceIcon.setImageResource(R.drawable.ic_mp_giftcard_placeholder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardVH {
        return GiftCardVH(
            HolderGiftCardItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            itemClick
        )
    }

    override fun onBindViewHolder(holder: GiftCardVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount() = items.size

    /**
     * The list is copied and then fully rebound. Passing an empty list clears the catalog.
     */
    fun submitItems(newItems: ArrayList<ShoppingCatalogRetailerCard>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
