package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Outcome of a Cloudpayments payment: the gateway's status code (3 = approved), the reason when it failed, the invoice id and the wallet credit after the recharge.
 */
data class CloudpaymentsFinalizeResponse(
    @SerializedName("statusCode")
    val statusCode: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("invoiceId")
    val invoiceId: String? = null,
    @SerializedName("walletCredit")
    val walletCredit: Double? = null
)
