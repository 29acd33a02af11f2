/*
 * Carries the request that finalizes a payment. The seven header values go straight to
 * BaseRequest's constructor, and the body sends the user, the wallet brand, a Long amount, the
 * order number and four fields describing the payment method, all of them nullable.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class XpayFinalizeRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("amount")
    val amount: Long?,
    @SerializedName("orderNumber")
    val orderNumber: String?,
    @SerializedName("paymentMethodType")
    val paymentMethodType: String?,
    @SerializedName("paymentMethodContractNumber")
    val paymentMethodContractNumber: String?,
    @SerializedName("paymentMethodName")
    val paymentMethodName: String?,
    @SerializedName("paymentMethodIdentifier")
    val paymentMethodIdentifier: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
