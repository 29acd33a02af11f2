/*
 * Shows a mixed list of transaction detail rows and QR scan rows. getItemViewType maps each item's
 * class to a view-type code, and onCreateViewHolder inflates the matching holder for that code.
 * onBindViewHolder passes the item on only when the holder and item types agree. Both holder kinds
 * get the same itemClick callback. ListAdapter applies list updates through the companion diff
 * callback.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderTransactionDetailItemBinding
import com.renrafen.vending.databinding.HolderTransactionQrcodeScanItemBinding
import com.renrafen.vending.ui.automatic_reports.product_dispensing.model.TransactionDetailModel
import com.renrafen.vending.ui.fridge_incorrect_charge.models.QrCodeScanTagModel
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel

// The diff callback delegates to TransactionDetailModel's callback only when both items are of that type
@Suppress("UNCHECKED_CAST")
class TransactionDetailAdapter(
    private val itemClick: (BaseTransactionHistoryModel?) -> Unit
) : ListAdapter<BaseTransactionHistoryModel?, RecyclerView.ViewHolder?>(
    diffCallback
) {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<BaseTransactionHistoryModel?>() {
            // Mixed pairs, QR pairs and other subclasses fall back to equals. For example, two QR
            // models count as the same row only when they are equal.
            override fun areItemsTheSame(oldItem: BaseTransactionHistoryModel, newItem: BaseTransactionHistoryModel): Boolean =
                if (oldItem is TransactionDetailModel && newItem is TransactionDetailModel)
                    TransactionDetailModel.DiffCallback.areItemsTheSame(oldItem, newItem)
                else oldItem == newItem

            override fun areContentsTheSame(oldItem: BaseTransactionHistoryModel, newItem: BaseTransactionHistoryModel): Boolean =
                if (oldItem is TransactionDetailModel && newItem is TransactionDetailModel)
                    TransactionDetailModel.DiffCallback.areContentsTheSame(oldItem, newItem)
                else oldItem == newItem
        }
        /**
         * BODY and QR only need to be distinct, because RecyclerView uses them as keys to pool and
         * reuse holders by type.
         */
        private const val BODY = 896
        private const val QR = 1376
    }

    override fun getItemViewType(position: Int): Int {
        // A null item or any other subclass matches neither `is` check and gets BODY, so it gets a
        // detail holder.
        return when (getItem(position)) {
            is TransactionDetailModel -> BODY
            is QrCodeScanTagModel -> QR
            else -> BODY
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            BODY -> {
                TransactionDetailVH(
                    HolderTransactionDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    itemClick
                )
            }

            QR -> {
                QrTagScanVH(
                    HolderTransactionQrcodeScanItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    itemClick
                )
            }

            else -> {
                TransactionDetailVH(
                    HolderTransactionDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    itemClick
                )
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        // A pair that matches neither branch is left unbound. An example is an item of another
        // subclass in a TransactionDetailVH, which keeps whatever the recycled holder last showed.
        when {
            holder is TransactionDetailVH && item is TransactionDetailModel -> holder.bind(item)
            holder is QrTagScanVH && item is QrCodeScanTagModel -> holder.bind(item)
        }
    }
}
