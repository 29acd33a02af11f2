/*
 * Body that sends a Facebook access token under facebookAccessToken, together with the user id and
 * the seven values forwarded to BaseRequest.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class SetFacebookAccountRequest(
    appVersion: String,
    appKey: String,
    appCrc: String,
    language: String,
    deviceId: String,
    brand: String,
    clientTimestamp: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("facebookAccessToken")
    val facebookAccessToken: String?
) : BaseRequest(appVersion, appKey, appCrc, language, deviceId, brand, clientTimestamp)
