/*
 * Gson-mapped purchase summary holding the purchased items, the total, the payment method, an
 * optional remaining amount and whether support requests are enabled.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class FridgePurchaseListResponse(

    @SerializedName("purchasesList")
    val purchasesList: List<FridgeProductPurchaseResponse>,

    @SerializedName("totalAmount")
    val totalAmount: BigDecimal,

    @SerializedName("paymentMethod")
    val paymentMethod: PaymentMethodResponse,

    @SerializedName("remainingAmount")
    val remainingAmount: BigDecimal?,

    @SerializedName("supportRequestsEnabled")
    val supportRequestsEnabled: Boolean
)
