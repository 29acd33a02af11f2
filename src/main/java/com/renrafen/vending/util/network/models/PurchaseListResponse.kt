/*
 * Models the JSON reply that lists the purchases of one transaction. It carries status fields, the
 * purchased items, the total and remaining amounts, the payment method, support and receipt
 * options, and an optional transaction id and time. Each item in the list is a nested
 * ProductPurchase.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class PurchaseListResponse(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("purchasesList")
    val purchasesList: List<ProductPurchase>,
    @SerializedName("totalAmount")
    val totalAmount: BigDecimal,
    @SerializedName("paymentMethod")
    val paymentMethod: PaymentMethodResponse,
    @SerializedName("remainingAmount")
    val remainingAmount: BigDecimal,
    @SerializedName("supportRequestsEnabled")
    val supportRequestsEnabled: Boolean,
    @SerializedName("receiptRequestUrl")
    val receiptRequestUrl: String?,
    @SerializedName("transactionId")
    val transactionId: Long? = null,
    @SerializedName("transactionTime")
    val transactionTime: Long? = null,
) {
    /**
     * One purchased item. productTaken is a nullable Boolean, so it can be true, false or absent.
     * The image URL and tag id default to null.
     */
    data class ProductPurchase(
        @SerializedName("productAmount")
        val productAmount: BigDecimal,
        @SerializedName("productDes")
        val productDes: String,
        @SerializedName("productTaken")
        val productTaken: Boolean?,
        @SerializedName("productImageUrl")
        val productImageUrl: String? = null,
        @SerializedName("productTagId")
        val productTagId: String? = null,
    )
}
