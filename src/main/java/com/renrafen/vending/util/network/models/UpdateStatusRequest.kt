/*
 * Body sending a user id, a status string and notificationIdList as an IntArray, which Gson writes
 * as a plain JSON array of numbers.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class UpdateStatusRequest(
    appVersion: String,
    appKey: String,
    crcValue: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("notificationIdList")
    val notificationIdList: IntArray?
) : BaseRequest(appVersion, appKey, crcValue, language, deviceId, brand, clientTimestamp)
