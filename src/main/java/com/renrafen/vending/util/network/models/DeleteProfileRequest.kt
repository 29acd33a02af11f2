/*
 * Request body keyed by accountId and a status string rather than userId; the seven leading
 * arguments are forwarded to BaseRequest for the common fields.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class DeleteProfileRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("accountId")
    val accountId: String?,
    @SerializedName("status")
    val status: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
