/*
 * Body asking to pay a remaining amount. Some Kotlin names differ from the JSON keys: userWalletId
 * goes out as walletBrand and bleMacAddress as bleAddress. sessionToken is sent as a number
 * because it is a Long.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class PurchasePayRemainingRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTs: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("walletBrand")
    val userWalletId: String?,
    @SerializedName("bleAddress")
    val bleMacAddress: String?,
    @SerializedName("walletType")
    val walletType: String?,
    @SerializedName("sessionToken")
    val sessionToken: Long?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTs)
