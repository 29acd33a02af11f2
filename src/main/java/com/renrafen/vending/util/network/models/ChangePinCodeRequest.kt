/*
 * Request body changing a PIN: it sends the old and new PIN codes as strings with userId, while
 * the first seven arguments fill BaseRequest's common fields.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class ChangePinCodeRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("oldPinCode")
    val oldPinCode: String?,
    @SerializedName("newPinCode")
    val newPinCode: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
