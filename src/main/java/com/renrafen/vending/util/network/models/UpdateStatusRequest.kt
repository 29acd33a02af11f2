package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class UpdateStatusRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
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
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
