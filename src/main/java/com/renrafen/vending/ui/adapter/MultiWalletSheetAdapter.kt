/*
 * Shows a list of wallet rows, each with a brand logo loaded from a remote image path and a text
 * from its row item. onCreateViewHolder inflates the row and hands the shared click listener to
 * each holder. onBindViewHolder loads the logo, shades odd rows and then calls bind, which stores
 * the item so that a tap can report it back.
 */
package com.renrafen.vending.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderWalletBinding
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.model.singlerow.WalletRowItem
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.getMonitorDensityString

class MultiWalletSheetAdapter<T : RowItem>(
    private val items: List<T>,
    private val clickListener: MultiWalletClickListener<T>?,
    private val activity: Activity
) :
    RecyclerView.Adapter<MultiWalletSheetAdapter.SheetItemVH<T>>() {

    interface MultiWalletClickListener<T : RowItem> {
        fun onSheetItemClick(item: T)
    }

    override fun onBindViewHolder(holder: SheetItemVH<T>, position: Int) {
        // The arrow resource alternates by position, so position 4 gives red and position 5 gives
        // blue; it is then passed to bind.
        val iconImageRes: Int = if (position % 2 == 0) {
            R.drawable.arg_l_icon_arrow_red_big
        } else {
            R.drawable.arg_l_icon_arrow_blue_big
        }

        // Each item is cast to WalletRowItem to read its brand. The logo is requested only when
        // the brand is non-null and non-empty, and its path is built from the brand and the
        // activity's screen-density string.
        val walletBrand: String? = (items[position] as WalletRowItem).walletBrand
        if (walletBrand != null && walletBrand.isNotEmpty()) {
            WidgetUtil.setWalletPicture(
                "https://vending.example:443/smart-vending-webapp/assets/img/brand-"
                        + walletBrand
                        + "/icons/android/"
                        + activity.getMonitorDensityString()
                        + "/logo.png",
                holder.itemImage,
                activity
            )
        }

        // Only odd positions, such as 1, 3 and 5, get the divider colour as their background,
        // which gives alternating shading; even positions are left unchanged here.
        if (position % 2 == 1) {
            holder.mainLayout.setBackgroundColor(
                holder.itemView.resources.getColor(R.color.list_divider)
            )
        }
        holder.bind(items[position], iconImageRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetItemVH<T> {
        val binding = HolderWalletBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SheetItemVH(binding, clickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class SheetItemVH<T : RowItem>(
        private val binding: HolderWalletBinding,
        private val clickListener: MultiWalletClickListener<T>?
    ) :
        RecyclerView.ViewHolder(binding.root) {

        private val itemText: TextView
        val itemImage: ImageView
        val mainLayout: LinearLayout

        var item: T? = null

        init {
            itemText = binding.nameTxt
            itemImage = binding.iconImg
            mainLayout = binding.itemLayout
            // The listener is set once per holder and reads the item field at tap time, so after a
            // rebind a tap reports the newest item. With no item bound yet, or with a null
            // listener, a tap does nothing.
            binding.root.setOnClickListener { item?.let { clickListener?.onSheetItemClick(it) } }
        }

        fun bind(item: T, iconImageRes: Int) {
            this.item = item
            itemText.text = item.getSheetText()
            // When the item gives no icon resource, the image view keeps what it already shows,
            // such as the logo requested during binding.
            item.getIconResId()?.let { itemImage.setImageResource(it) }
        }
    }

}
