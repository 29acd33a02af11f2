/*
 * Lists scanned vending machines as tappable rows, using ListAdapter so list diffs are worked out
 * by VendingMachine.DiffCallback. Row 0 gets its own view type so its holder is created with a
 * 10dp top margin instead of 5dp. updateItem re-binds one row, found by BLE address, without
 * resubmitting the list. Each holder builds a label from string resources and shows either a
 * remote SVG logo or a helper view, depending on whether the machine has a logo URL.
 */
package com.renrafen.vending.ui.adapter

import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.binaryfork.spanny.Spanny
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderVmScannedBinding
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.util.dpToPx
import com.renrafen.vending.util.images.CoilUtil

class VmScannedAdapter(
    private val itemClick: (VendingMachine) -> Unit
) : ListAdapter<VendingMachine, VmScannedAdapter.VmScannedVH>(VendingMachine.DiffCallback) {

    override fun onBindViewHolder(holder: VmScannedVH, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VmScannedVH {
        val binding = HolderVmScannedBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        with(binding.root) {
            // Holders are only reused within the same view type, so the margin chosen here at
            // creation stays right after recycling.
            val typeMargin = if (viewType == TOP_MARGIN) 10f else 5f
            // Inflating with the parent gives the root layout params from the RecyclerView, which
            // is why this cast holds.
            layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                topMargin = context.dpToPx(typeMargin)
            }
        }
        return VmScannedVH(binding, itemClick)
    }

    /*--METHODS--*/

    override fun getItemViewType(position: Int): Int =
        when (position) {
            0 -> TOP_MARGIN
            else -> REGULAR
        }

    fun updateItem(vm: VendingMachine) {
        val itemList = currentList
        // If no row has this address, nothing is refreshed; only the first match is refreshed. The
        // row is re-bound from the element in currentList.
        itemList.firstOrNull { it.bleAddress == vm.bleAddress }?.also {
            // indexOf uses the matched element, so the position is that of the row found by
            // address.
            notifyItemChanged(itemList.indexOf(it))
        }
    }

    /*--INNER CLASS--*/

    class VmScannedVH(
        private val binding: HolderVmScannedBinding,
        itemClick: (VendingMachine) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        lateinit var item: VendingMachine

        init {
            binding.root.setOnClickListener { itemClick(item) }
        }

        fun bind(vm: VendingMachine) {
            this.item = vm
            with(binding) {
                // title and description are string resource ids; nameToShow is added after " - "
                // only when it is non-empty.
                itemTxt.text = Spanny(root.resources.getString(vm.title)).apply {
                    if (!vm.nameToShow.isNullOrEmpty()) append(" - " + vm.nameToShow)
                    vm.description?.let {
                        append(
                            "\n" + binding.root.resources.getString(it),
                            RelativeSizeSpan(0.875f),
                            CustomTypefaceSpan(
                                ResourcesCompat.getFont(
                                    binding.root.context,
                                    R.font.gilroy_regular
                                )
                            )
                        )
                    }
                }
                vmTypeImg.setImageResource(vm.icon)
                // Both branches set both visibilities, since a recycled holder may still show the
                // state left by its previous machine.
                vm.logoUrl?.let {
                    helper.visibility = View.GONE
                    mainAppImage.visibility = View.VISIBLE
                    // Loads the logo URL as an SVG into mainAppImage, passing mp_splash_logo as
                    // the drawable resource for the load.
                    CoilUtil.loadImageAsSvg(
                        binding.root.context,
                        mainAppImage,
                        it,
                        R.drawable.mp_splash_logo
                    )
                } ?: run {
                    helper.visibility = View.VISIBLE
                    mainAppImage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * REGULAR and TOP_MARGIN are the only values getItemViewType returns and onCreateViewHolder
     * checks.
     */
    companion object ViewType {
        private const val REGULAR = 0
        private const val TOP_MARGIN = 1
    }
}
