/*
 * Request body to add a one-click payment method: BaseRequest receives the seven common values,
 * and only userId and walletBrand, both nullable, are added.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class AddPaymentMethodOneClickRequest(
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
    val walletBrand: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
