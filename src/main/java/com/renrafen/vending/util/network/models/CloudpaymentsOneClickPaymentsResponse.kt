/*
 * Gson maps a list of one-click Cloudpayments payment methods and an invoice id; either may be
 * null.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.model.dto.PaymentMethodCloudpayments

data class CloudpaymentsOneClickPaymentsResponse(
    @SerializedName("oneClickPayments")
    val oneClickPayments: List<PaymentMethodCloudpayments>?,
    @SerializedName("invoiceId")
    val invoiceId: String?
)
