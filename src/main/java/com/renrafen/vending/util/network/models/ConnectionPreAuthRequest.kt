/*
 * Request body for a pre-authorization on a machine connection: it ties the Long sessionToken and
 * bleAddress to a payment method type and id and an action string, all nullable, while the first
 * seven arguments are forwarded to BaseRequest.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class ConnectionPreAuthRequest(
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
    @SerializedName("sessionToken")
    val sessionToken: Long?,
    @SerializedName("bleAddress")
    val bleAddress: String?,
    @SerializedName("paymentMethodType")
    val paymentMethodType: String?,
    @SerializedName("action")
    val action: String?,
    @SerializedName("paymentMethodId")
    val paymentMethodId: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
