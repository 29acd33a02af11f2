/*
 * Shows welfare service profiles as tappable rows with description, formatted expiry date and
 * icon. submitItems copies a new list into the adapter's own list and redraws every row. Each
 * holder keeps its last bound profile for the click callback and dims the whole row when the
 * profile is expired.
 */
package com.renrafen.vending.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderWelfareServiceItemBinding
import com.renrafen.vending.model.dto.WelfareServiceProfile
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.WidgetUtil

class WelfareServicesRecyclerAdapter(private val itemClick: (WelfareServiceProfile) -> Unit): RecyclerView.Adapter<WelfareServicesRecyclerAdapter.WelfareServicesVH>() {

    /**
     * Filled only through submitItems; it starts empty, so getItemCount is 0 until the first
     * submit.
     */
    private val items = arrayListOf<WelfareServiceProfile>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelfareServicesVH {
        val binding = HolderWelfareServiceItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WelfareServicesVH(binding, itemClick)
    }

    override fun onBindViewHolder(holder: WelfareServicesVH, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    fun submitItems(newItems: ArrayList<WelfareServiceProfile>) {
        items.clear()
        items.addAll(newItems)
        // Redraws every row; there is no diffing, so unchanged rows are re-bound as well.
        notifyDataSetChanged()
    }

    /*--INNER CLASS--*/

    inner class WelfareServicesVH(
        private val binding: HolderWelfareServiceItemBinding,
        itemClick: (WelfareServiceProfile) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        lateinit var item: WelfareServiceProfile

        init {
            // Reads item when tapped, which is always the profile from the latest bind of this
            // holder.
            binding.root.setOnClickListener { itemClick(item) }
        }

        fun bind(item: WelfareServiceProfile) {
            this.item = item
            binding.itemTxt.text = item.welfareServiceProfileDes
            // The expiry value and context go to FormatUtil, which builds the text shown in
            // endDateTxt.
            binding.endDateTxt.text = FormatUtil.dateFromTimeInMillisForWelfare(
                item.welfareServiceExpireDate,
                binding.root.context
            )
            WidgetUtil.setWelfareServicePreviewPicture(
                item.welfareServiceIconUrl,
                binding.welfareServiceIcon,
                binding.root.context
            )
            handleAlpha(item)
        }

        /**
         * Both branches set all three alphas, so a recycled holder that showed an expired profile
         * returns to full opacity, 1 instead of 0.5.
         */
        private fun handleAlpha(item: WelfareServiceProfile) {
            if (item.expired) {
                binding.itemTxt.alpha = .5f
                binding.endDateTxt.alpha = .5f
                binding.welfareServiceIcon.alpha = .5f
            } else {
                binding.itemTxt.alpha = 1f
                binding.endDateTxt.alpha = 1f
                binding.welfareServiceIcon.alpha = 1f
            }
        }
    }
}
