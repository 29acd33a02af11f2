/*
 * Request body for checking a one-time password, built on BaseRequest's shared fields.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The first seven parameters go to BaseRequest by position, in this order. All four OTP fields may
 * be null.
 */
class VerifyOtpRequest(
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
    @SerializedName("otp")
    val otp: String?,
    @SerializedName("action")
    val action: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
