package com.renrafen.vending.ui.automatic_reports.fault_reports

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderFridgeOfficeHeaderItemBinding
import com.renrafen.vending.databinding.HolderVmScannedBinding
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.BaseVmFaultModel
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.VmFaultHeaderModel
import com.renrafen.vending.ui.automatic_reports.fault_reports.models.VmFaultModel
import com.renrafen.vending.util.images.CoilUtil

/**
 * Shows machine rows and header rows in one list; every row click is passed to itemClick with the
 * bound model.
 */
class VmFaultAdapter (
    private val itemClick: (item: BaseVmFaultModel) -> Unit
) : ListAdapter<BaseVmFaultModel, RecyclerView.ViewHolder>(DiffCallback()) {

    companion object {
        private const val HEADER = 35
        private const val BODY = 896

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position).let { base ->
            if (holder is VmFaultVH && base is VmFaultModel) {
                holder.bind(base)
            } else if (holder is VmFaultHeaderVH && base is VmFaultHeaderModel) {
                holder.bind(base)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than HEADER builds a machine row, so a new row kind needs its own
        // branch here.
        return if(viewType == HEADER) {
            VmFaultHeaderVH(HolderFridgeOfficeHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            VmFaultVH(HolderVmScannedBinding.inflate(LayoutInflater.from(parent.context), parent, false), itemClick)
        }
    }

    /**
     * Headers report HEADER and all other items report 0, so BODY is never returned and
     * onCreateViewHolder treats any non-HEADER type as a machine row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is VmFaultHeaderModel) {
            HEADER
        } else {
            0
        }
    }

    class VmFaultVH(
        private val binding: HolderVmScannedBinding,
        itemClick: (item: BaseVmFaultModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: VmFaultModel

        /**
         * The listener is set once per holder and reads item at click time, so it always reports
         * the model from the latest bind. A click before the first bind would fail on the
         * uninitialized lateinit.
         */
        init {
            binding.root.setOnClickListener { itemClick(item) }
        }

        /**
         * Sets the content of the row
         */
        fun bind(faultModel: VmFaultModel) {
            item = faultModel
            binding.itemTxt.text = faultModel.vmDescription
            val iconUrl = faultModel.vmTypeIconUrl
            // A null or empty icon URL falls back to the generic machine icon; otherwise the SVG
            // is loaded from the URL.
            if (iconUrl.isNullOrEmpty()) {
                binding.vmTypeImg.setImageResource(R.drawable.arg_generalvm_big_icon)
            } else {
                CoilUtil.loadSvgNoPlaceholderWithSize(binding.root.context, binding.vmTypeImg, iconUrl)
            }
        }
    }

    class VmFaultHeaderVH(private val binding: HolderFridgeOfficeHeaderItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Sets the content of the header row
         */
        fun bind(faultHeader: VmFaultHeaderModel) {
            binding.headerText.text = faultHeader.headerText
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<BaseVmFaultModel>() {

        /**
         * Called to check whether two objects represent the same item.
         * @param oldItem The item in the old list.
         * @param newItem The item in the new list.
         * @return True if the two items represent the same object or false if they are different.
         */
        override fun areItemsTheSame(oldItem: BaseVmFaultModel, newItem: BaseVmFaultModel): Boolean {
            // Identity is full equality, so any changed field makes the row count as removed and
            // re-added rather than updated in place. A header compared with a machine row is never
            // the same item.
            return when {
                oldItem is VmFaultModel && newItem is VmFaultModel -> {
                    oldItem == newItem
                }
                oldItem is VmFaultHeaderModel && newItem is VmFaultHeaderModel -> {
                    oldItem == newItem
                }
                else -> {
                    false
                }
            }
        }

        /**
         * The same as the [areItemsTheSame] function, but the
         * [ListAdapter] class automatically only calls this method when the result of [areItemsTheSame]
         * is true for the two items being compared.
         * @param oldItem The item in the old list.
         * @param newItem The item in the new list.
         * @return True if the contents of the items are the same or false if they are different.
         */
        override fun areContentsTheSame(oldItem: BaseVmFaultModel, newItem: BaseVmFaultModel): Boolean {
            // Because identity already requires equality, this check returns true for every pair
            // that reaches it.
            return when {
                oldItem is VmFaultModel && newItem is VmFaultModel -> {
                    oldItem == newItem
                }
                oldItem is VmFaultHeaderModel && newItem is VmFaultHeaderModel -> {
                    oldItem == newItem
                }
                else -> {
                    false
                }
            }
        }
    }
}
