/*
 * Body sending a status for a user's registration step. Its BaseRequest parameters carry other
 * names, such as appName and appDate, but go through in the same seven positions.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

class SkipRegistrationStepNewRequest(
    appVersion: String,
    appkey: String,
    appcrc: String,
    language: String,
    deviceId: String,
    appName: String,
    appDate: String,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("status")
    val status: String?
) : BaseRequest(appVersion, appkey, appcrc, language, deviceId, appName, appDate)
