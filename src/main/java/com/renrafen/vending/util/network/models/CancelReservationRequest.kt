/*
 * Request body cancelling a fridge reservation by its Int fridgeReservationId, with userId and
 * walletBrand; the seven leading arguments are forwarded to BaseRequest for the common fields.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class CancelReservationRequest(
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
    @SerializedName("fridgeReservationId")
    val fridgeReservationId: Int?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
