/*
 * Request body closing a machine connection with the BigDecimal credit, bleAddress and Long
 * sessionToken; walletBrand comes before userId here, so positional callers must keep that order.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class EndConnectionRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("walletBrand")
    val walletBrand: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("credit")
    val credit: BigDecimal?,
    @SerializedName("bleAddress")
    val bleAddress: String?,
    @SerializedName("sessionToken")
    val sessionToken: Long?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
