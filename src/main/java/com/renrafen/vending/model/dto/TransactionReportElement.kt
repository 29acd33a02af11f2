package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * One recent purchase of the user at a machine, as the server lists it for a product-delivery
 * report.
 */
data class TransactionReportElement(
    @SerializedName("transactionId")
    val transactionId: Long?,
    @SerializedName("transactionTitle")
    val transactionTitle: String?,
    @SerializedName("transactionAmount")
    val transactionAmount: BigDecimal?,
    @SerializedName("transactionTime")
    val transactionTime: Long?,
    @SerializedName("transactionSerialNumberVm")
    val transactionSerialNumberVm: String?,
    @SerializedName("transactionIconUrl")
    val transactionIconUrl: String?
)
