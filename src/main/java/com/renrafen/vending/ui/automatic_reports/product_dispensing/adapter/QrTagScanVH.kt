/*
 * Holds a QR scan row whose bind only records the item, so that a tap on the row can pass that
 * item to the shared click callback.
 */
package com.renrafen.vending.ui.automatic_reports.product_dispensing.adapter

import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.databinding.HolderTransactionQrcodeScanItemBinding
import com.renrafen.vending.ui.fridge_incorrect_charge.models.QrCodeScanTagModel
import com.renrafen.vending.ui.transaction_history.models.BaseTransactionHistoryModel

class QrTagScanVH(
    private val binding: HolderTransactionQrcodeScanItemBinding,
    itemClick: (BaseTransactionHistoryModel?) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var qrItem: QrCodeScanTagModel

    init {
        binding.root.setOnClickListener {
            // qrItem is lateinit, so bind must run before a click reaches this line or the read
            // throws.
            itemClick(qrItem)
        }
    }

    fun bind(item: QrCodeScanTagModel) {
        this.qrItem = item
    }
}
