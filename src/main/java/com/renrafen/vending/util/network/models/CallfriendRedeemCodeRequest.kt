/*
 * Request body redeeming callfriendCode for userId; BaseRequest takes arguments by position, so
 * appVersionCode fills appKey and clientTimeStampMillis fills clientTimestamp.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class CallfriendRedeemCodeRequest(
    appVersionName: String,
    appVersionCode: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimeStampMillis: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("callfriendCode")
    val callfriendCode: String?
) : BaseRequest(appVersionName, appVersionCode, appCrc, language, deviceId, brand, clientTimeStampMillis)
