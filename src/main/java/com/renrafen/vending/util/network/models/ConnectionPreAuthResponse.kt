/*
 * Gson-mapped reply to a connection pre-authorization: a result string plus optional card-page
 * address, pre-authorized amount, wallet credit, keys, order and contract numbers and provider
 * identifiers.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Only result and walletOnlineRechargeService are declared non-null, but Gson does not check
 * Kotlin nullability, so both may still be null if omitted.
 */
data class ConnectionPreAuthResponse(
    @SerializedName("result")
    val result: String,
    @SerializedName("message")
    val message: String?,
    @SerializedName("addCardPageUrl")
    val addCardPageUrl: String?,
    @SerializedName("preAuthAmount")
    val preAuthAmount: Double?,
    @SerializedName("walletCredit")
    val walletCredit: BigDecimal?,
    @SerializedName("apiKey")
    val apiKey: String?,
    @SerializedName("secretKey")
    val secretKey: String?,
    @SerializedName("orderNumber")
    val orderNumber: String?,
    @SerializedName("contractNumber")
    val contractNumber: String?,
    @SerializedName("walletOnlineRechargeService")
    val walletOnlineRechargeService: String,
    @SerializedName("cloudPaymentsPublicId")
    val cloudPaymentsPublicId: String?,
    @SerializedName("cloudPaymentsInvoiceId")
    val cloudPaymentsInvoiceId: String?,
    @SerializedName("enabledMop")
    val enabledMop: String?,
)
