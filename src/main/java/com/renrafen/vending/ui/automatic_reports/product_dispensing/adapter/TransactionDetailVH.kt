/*
 * Holds one TransactionDetailModel row. bind stores the model for the click callback, applies a
 * checked or unchecked style, and shows or hides the product details according to isFridgeReport.
 * The check icon's tag string is kept equal to the name of the drawable it shows.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.R
import com.renrafen.vending.databinding.HolderTransactionDetailItemBinding
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel
import com.renrafen.vending.util.images.CoilUtil
import com.renrafen.vending.util.toFormattedAmount

class TransactionDetailVH(
    private val binding: HolderTransactionDetailItemBinding,
    itemClick: (BaseTransactionHistoryModel?) -> Unit
): RecyclerView.ViewHolder(binding.root) {

    private lateinit var transactionItem: TransactionDetailModel

    init {
        binding.root.setOnClickListener {
            itemClick(transactionItem)
        }
        // Before the first bind, the tag matches the unchecked state.
        binding.checkBtn.tag = "mp_check_ko_dark"
        binding.root.setOnClickListener {
            itemClick(transactionItem)
        }
    }

    fun bind(transactionModel: TransactionDetailModel) {
        this.transactionItem = transactionModel

        // Only an explicit false counts as unchecked. A null isChecked takes the else branch and
        // is drawn as checked.
        if (transactionModel.isChecked == false) {
            binding.mainContainer.setBackgroundResource(R.drawable.bordered_white_bg)
            binding.checkBtn.setImageResource(R.drawable.mp_check_ko_dark)
            binding.checkBtn.tag = "mp_check_ko_dark"
        }
        else {
            binding.mainContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            binding.checkBtn.setImageResource(R.drawable.mp_check_ok_dark)
            binding.checkBtn.tag = "mp_check_ok_dark"
        }

        binding.apply {
            // Both branches set every visibility because holders are recycled. A fridge row's
            // visible views would otherwise carry over to a non-fridge row, and the reverse.
            if (!transactionItem.isFridgeReport) {
                iconImg.visibility = View.GONE
                view.visibility = View.GONE
                priceTxt.visibility = View.GONE
                tag.visibility = View.GONE
            }
            else {
                iconImg.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
                priceTxt.visibility = View.VISIBLE
                // A null productPrice yields null text, which the TextView shows as empty.
                priceTxt.text = transactionItem.productPrice?.toFormattedAmount()
                tag.text = transactionItem.productTag
                transactionTitle.text = transactionItem.title

                tag.visibility = View.VISIBLE
                // Loads the product image as SVG into iconImg, with the product placeholder
                // drawable as fallback.
                CoilUtil.loadImageAsSvg(root.context, iconImg, transactionItem.productImageUrl, R.drawable.mp_product_placeholder)
            }

            // The title is set for both kinds of row, so non-fridge rows still show it.
            transactionTitle.text = transactionItem.title
        }
    }
}
