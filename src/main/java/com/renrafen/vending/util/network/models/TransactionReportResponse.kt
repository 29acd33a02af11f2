/*
 * Report response with a result, a message, the reported transactions and the product delivery
 * issues. Both lists default to empty when the constructor is called without them.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.ProductDeliveryIssueElement
import com.renrafen.vending.model.dto.TransactionReportElement

data class TransactionReportResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("transactionsList")
    val transactionsList: List<TransactionReportElement> = emptyList(),
    @SerializedName("productDeliveryIssuesList")
    val productDeliveryIssuesList: List<ProductDeliveryIssueElement> = emptyList()
)
