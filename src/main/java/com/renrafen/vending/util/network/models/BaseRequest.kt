package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.network.api.APP_CRC_PARAM
import com.renrafen.vending.util.network.api.APP_KEY_PARAM
import com.renrafen.vending.util.network.api.APP_VERSION_PARAM
import com.renrafen.vending.util.network.api.BRAND_PARAM
import com.renrafen.vending.util.network.api.CLIENT_TS_PARAM
import com.renrafen.vending.util.network.api.DEVICE_ID_PARAM
import com.renrafen.vending.util.network.api.LANG_PARAM

/**
 * Common body fields of a request whose values the caller composes (see RequestHelper).
 */
open class BaseRequest(
    @SerializedName(APP_VERSION_PARAM)
    val appVersion: String,
    @SerializedName(APP_KEY_PARAM)
    val appKey: String,
    @SerializedName(APP_CRC_PARAM)
    val appCrc: String,
    @SerializedName(LANG_PARAM)
    val language: String,
    @SerializedName(DEVICE_ID_PARAM)
    val deviceId: String,
    @SerializedName(BRAND_PARAM)
    val brand: String,
    @SerializedName(CLIENT_TS_PARAM)
    val clientTimestamp: String
)
