package com.renrafen.vending.ui.connection.vm_connection.model

import com.renrafen.vending.model.ReceiptItem
import com.renrafen.vending.model.VmMode
import java.io.Serializable
import java.math.BigDecimal

/**
 * What the receipt screen shows after a purchase: the machine (type title, name, address and
 * session), the payment mode, an optional message, the items and totals, and what the footer
 * offers (support request, receipt link, fridge check). Serializable, as it travels in intents
 * and navigation arguments.
 */
data class ReceiptModel(
    val title: Int?,
    val vmName: String?,
    val bleAddress: String,
    val sessionToken: Long?,
    val mode: VmMode,
    val successMessage: Int?,
    val items: List<ReceiptItem>,
    val total: BigDecimal,
    val remainingAmount: BigDecimal?,
    val isSupportRequestsEnabled: Boolean?,
    val receiptRequestUrl: String?,
    val isFridgeReceipt: Boolean?,
    val vmIcon: Int? = null,
    val logoUrl: String? = null,
    val transactionTime: Long? = null,
    val transactionId: Long? = null
) : Serializable
