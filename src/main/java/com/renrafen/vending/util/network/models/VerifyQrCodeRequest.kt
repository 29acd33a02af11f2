/*
 * Request body for verifying a scanned QR code for a user.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * lang goes to BaseRequest by position, in the slot after appCrc. userId and qrCode must not be
 * null, but action may be.
 */
class VerifyQrCodeRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    lang: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("qrCode")
    val qrCode: String,
    @SerializedName("action")
    val action: String?
) : BaseRequest(appVersion, appKey, appCrc, lang, deviceId, brand, clientTimestamp)
