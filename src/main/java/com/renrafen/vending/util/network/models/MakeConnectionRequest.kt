/*
 * Builds a connection request body: the seven leading arguments go straight to BaseRequest, and
 * the optional session fields are added under their own JSON keys.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when built in Kotlin: sessionToken starts at 0 and toUseCustomPrices at
 * false, while userId, walletBrand and vendMode stay null.
 */
class MakeConnectionRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("walletBrand")
    val walletBrand: String? = null,
    @SerializedName("sessionToken")
    val sessionToken: Long? = 0L,
    @SerializedName("vendMode")
    val vendMode: String? = null,
    @SerializedName("toUseCustomPrices")
    val toUseCustomPrices: Boolean? = false
) : BaseRequest(
    appVersion,
    appKey,
    appCrc,
    language,
    deviceId,
    brand,
    clientTimestamp
)
