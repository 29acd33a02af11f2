/*
 * Request body selecting paymentMethodId for userId and walletBrand; crcValue is passed in
 * BaseRequest's appCrc position, so it is sent under that field's serialized name.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class EditPaymentMethodOneClickRequest(
    appVersion: String,
    appKey: String,
    crcValue: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String?
) : BaseRequest(appVersion, appKey, crcValue, language, deviceId, brand, clientTimestamp)
