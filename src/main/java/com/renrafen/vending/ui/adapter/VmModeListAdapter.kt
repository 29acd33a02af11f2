/*
 * Shows a list of VmMode entries as tappable rows, each with an icon and a one- or two-line label.
 * The adapter keeps its own copy of the items, and setItems or clearItems replace that copy and
 * redraw the whole list. Each row holder keeps the item it last bound, so a tap hands the row's
 * current item to the click callback. Credit-card modes with card data get a remote icon and the
 * card details; every other mode uses its resource icon, title and optional description.
 */
package com.renrafen.vending.ui.adapter

import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderVmModeBinding
import com.renrafen.vending.model.CreditCardMode
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.squareup.picasso.Picasso

class VmModeListAdapter(private val itemClick: (VmMode) -> Unit): RecyclerView.Adapter<VmModeListAdapter.VmModeVH>() {

    /**
     * Owned by the adapter; callers' lists are copied in, so changing them later does not affect
     * the rows shown.
     */
    private val items = mutableListOf<VmMode>()

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setItems(items: List<VmMode>) {
        this.items.clear()
        this.items.addAll(items)
        // Full refresh: every row is re-bound, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VmModeVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VmModeVH {
        val binding = HolderVmModeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VmModeVH(binding, itemClick)
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    interface VmModeItemClickListener {
        fun onItemClick(item: VmMode)
    }

    class VmModeVH(private val binding: HolderVmModeBinding, itemClick: (VmMode) -> Unit): RecyclerView.ViewHolder(binding.root) {

        lateinit var item: VmMode

        init {
            // The listener is set once per holder and reads item when tapped, so a recycled row
            // reports whatever it was last bound to.
            binding.root.setOnClickListener { itemClick(item) }
        }

        fun bind(item: VmMode) {
            this.item = item

            // A CreditCardMode whose creditCard is null falls through to the generic
            // icon-and-title branch.
            if(item is CreditCardMode && item.creditCard != null) {
                val creditCard = item.creditCard
                with(binding) {
                    // The card drawable is shown while the URL loads and also if it fails, so the
                    // row is never left without an image.
                    Picasso
                        .get()
                        .load(creditCard.cardIconUrl)
                        .placeholder(R.drawable.arg_option_card)
                        .error(R.drawable.arg_option_card)
                        .into(modeImg)
                    // Card name on the first line, number on the second at 0.875 scale in the
                    // regular font, e.g. 16sp text gives a 14sp number.
                    modeTxt.text = Spanny(creditCard.cardName).append("\n" + creditCard.cardNumber, RelativeSizeSpan(0.875f),
                            CustomTypefaceSpan(ResourcesCompat.getFont(root.context, R.font.gilroy_regular)))
                }
            }
            else {
                with(binding) {
                    modeImg.setImageResource(item.icon)
                    modeTxt.text = Spanny(item.title).apply {
                        // A null or blank description adds nothing, so the label is just the title
                        // with no trailing newline.
                        if(!item.description.isNullOrBlank())
                            append("\n" + item.description, RelativeSizeSpan(0.875f),
                                    CustomTypefaceSpan(ResourcesCompat.getFont(root.context, R.font.gilroy_regular)))
                    }
                }
            }
        }
    }
}
