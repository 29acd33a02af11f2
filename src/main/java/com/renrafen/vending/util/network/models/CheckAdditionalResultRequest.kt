/*
 * Request body carrying an attestationToken and a nullable hasHMS flag with userId; the seven
 * leading arguments are passed straight to BaseRequest in its constructor order.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class CheckAdditionalResultRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("attestationToken")
    val attestationToken: String?,
    @SerializedName("hasHMS")
    val hasHMS: Boolean?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
