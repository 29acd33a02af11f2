/*
 * Request body that starts a payment session with sdkToken, returnUrl, amount and currency beside
 * userId and walletBrand. The amount is an Int, so any fraction must be scaled by the caller
 * before it is set.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class AdyenInitRequqest(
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
    @SerializedName("sdkToken")
    val sdkToken: String?,
    @SerializedName("returnUrl")
    val returnUrl: String?,
    @SerializedName("amount")
    val amount: Int?,
    @SerializedName("currency")
    val currency: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
