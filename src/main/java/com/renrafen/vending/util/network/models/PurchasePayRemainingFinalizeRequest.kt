/*
 * Body that finalizes paying the remaining amount of the order in orderNumber. The property
 * userWalletId is written under the JSON key walletBrand.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class PurchasePayRemainingFinalizeRequest(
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
    @SerializedName("orderNumber")
    val orderNumber: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTs)
