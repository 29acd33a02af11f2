/*
 * Request body that checks out an office cart for a time slot and payment method; it mirrors
 * FridgeCartCheckoutProductRequest with officeCod in place of fridgePvSerialNumber.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The seven leading parameters go in order to BaseRequest.
 */
class FridgeOfficeCartCheckoutRequest(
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
    @SerializedName("officeCod")
    val officeCod: String?,
    @SerializedName("timeSlotId")
    val timeSlotId: Long?,
    @SerializedName("paymentMethod")
    val paymentMethod: String?,
    @SerializedName("cardId")
    val cardId: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
