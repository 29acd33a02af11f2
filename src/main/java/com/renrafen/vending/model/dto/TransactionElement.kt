/*
 * Maps one transaction record to and from JSON through Gson, with each property bound to the key
 * named in its SerializedName annotation, so renaming a property leaves the wire format unchanged.
 * The record holds amounts, timing, payment method, pre-authorisation details and a nested list of
 * SinglePurchaseItem entries. Every property except url, amount and time is declared nullable.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.network.models.SinglePurchaseItem

/**
 * As a data class it compares, hashes and copies by all of its constructor properties. The
 * defaults for amount (0.0) and time (0) apply only when the object is built in Kotlin code with
 * those arguments omitted.
 */
data class TransactionElement(
    @SerializedName("type")
    val type: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("amountCharged")
    val amountCharged: Double?,
    @SerializedName("time")
    val time: Long? = 0,
    @SerializedName("method")
    val method: String?,
    @SerializedName("purchases")
    val purchases: List<SinglePurchaseItem>?,
    @SerializedName("chip")
    val chip: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("currentCredit")
    val currentCredit: Double?,
    @SerializedName("discount")
    val discount: Boolean?,
    @SerializedName("toAdd")
    val toAdd: Boolean?,
    @SerializedName("from")
    val from: String?,
    @SerializedName("microcredit")
    val microcredit: Boolean?,
    @SerializedName("to")
    val to: String?,
    @SerializedName("preAuth")
    val preAuth: Boolean?,
    @SerializedName("preAuthMessage")
    val preAuthMessage: String?,
    @SerializedName("paymentExpireTime")
    val paymentExpireTime: Long?,
    @SerializedName("sessionToken")
    val sessionToken: Long?,
    @SerializedName("remainingAmount")
    val remainingAmount: Double?,
    @SerializedName("bleAddress")
    val bleAddress: String?,
    @SerializedName("purchaseNumber")
    val purchaseNumber: Int?,
    @SerializedName("welfareServiceId")
    val welfareServiceId: Int?,
    @SerializedName("hasReversal")
    val hasReversal: Boolean?,
    @SerializedName("isReverse")
    val isReverse: Boolean?,
    @SerializedName("welfareServiceType")
    val welfareServiceType: String?,
    @SerializedName("isMicromarket")
    val isMicromarket: Boolean?,
)
