/*
 * Body that starts a connection for a user's wallet: the credit as a BigDecimal, so it carries no
 * binary floating-point rounding, a BLE address, a btScan flag and a connectionType string, next
 * to the BaseRequest values.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class StartConnectionRequest(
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
    @SerializedName("credit")
    val credit: BigDecimal?,
    @SerializedName("bleAddress")
    val bleAddress: String?,
    @SerializedName("btScan")
    val btScan: Boolean?,
    @SerializedName("connectionType")
    val connectionType: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
