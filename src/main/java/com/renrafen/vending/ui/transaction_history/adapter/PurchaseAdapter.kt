/*
 * Shows a list of purchases in a RecyclerView, one row per item with its description and its
 * amount formatted as wallet currency. The adapter keeps its own list, which submitItems replaces
 * as a whole, and each row reads from that list by position.
 */
package com.renrafen.vending.ui.transaction_history.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderPurchaseItemBinding
import com.renrafen.vending.ui.transaction_history.models.PurchaseModel
import com.renrafen.vending.util.WidgetUtil
import java.math.BigDecimal

class PurchaseAdapter : RecyclerView.Adapter<PurchaseAdapter.PurchaseVH>() {
    private val items = mutableListOf<PurchaseModel>()

    class PurchaseVH(private val binding: HolderPurchaseItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PurchaseModel) {
            binding.apply {
                productNameTxt.text = item.description
                productPriceTxt.text = WidgetUtil.getWalletCurrencyText(BigDecimal(item.amount))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseVH {
        val view = HolderPurchaseItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PurchaseVH(view)
    }

    override fun onBindViewHolder(holder: PurchaseVH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears the adapter's list, copies in the new entries and redraws every row, with no diffing.
     * An empty list clears the view. Later changes to the caller's list are not seen until the
     * next call.
     */
    fun submitItems(newItems : List<PurchaseModel>){
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
