/*
 * Request body finalizing a card payment: transactionId is a Long and amount a Double, sent with
 * token, currency and invoiceId; the Context is handed to BaseRequestContext for the common part.
 */
package com.renrafen.vending.util.network.models

import android.content.Context
import com.google.gson.annotations.SerializedName

class CloudpaymentsFinalizeRequest(
    context: Context,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("transactionId")
    val transactionId: Long?,
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("token")
    val token: String?,
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("invoiceId")
    val invoiceId: String?
) : BaseRequestContext(context)
