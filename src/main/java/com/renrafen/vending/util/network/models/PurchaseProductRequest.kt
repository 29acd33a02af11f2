/*
 * Builds the request body that records a product purchase. The first seven constructor parameters
 * are not properties. They are passed by name to BaseRequest, so their order in that call does not
 * matter. The other parameters are properties, each serialized under its @SerializedName key.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Money amounts are BigDecimal, except welfareAmount, which is a Double. Only discountId and
 * welfareAmount have defaults, so callers must supply every other argument, nullable or not.
 * isFreeVend, ackReceived and retry are non-null Booleans, so each always has an explicit value.
 */
class PurchaseProductRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("walletBrand")
    val walletBrand: String,
    @SerializedName("bleAddress")
    val bleAddress: String,
    @SerializedName("transactionAmount")
    val transactionAmount: BigDecimal,
    @SerializedName("smartphoneCredit")
    val smartphoneCredit: BigDecimal,
    @SerializedName("selection")
    val selection: String?,
    @SerializedName("isFreeVend")
    val isFreeVend: Boolean,
    @SerializedName("ackReceived")
    val ackReceived: Boolean,
    @SerializedName("retry")
    val retry: Boolean,
    @SerializedName("status")
    val status: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("note")
    val note: String?,
    @SerializedName("discount")
    val discount: Int?,
    @SerializedName("sessionToken")
    val sessionToken: String?,
    @SerializedName("welfareServiceId")
    val welfareServiceId: Int?,
    @SerializedName("transactionVmTimestamp")
    val transactionVmTimestamp: Long?,
    @SerializedName("transactionClientId")
    val transactionClientId: String?,
    @SerializedName("discountId")
    val discountId: Int? = null,
    @SerializedName("welfareAmount")
    val welfareAmount: Double? = null) : BaseRequest(
    appVersion = appVersion,
    appKey = appKey,
    appCrc = appCrc,
    language = language,
    deviceId = deviceId,
    brand = brand,
    clientTimestamp = clientTimestamp)
