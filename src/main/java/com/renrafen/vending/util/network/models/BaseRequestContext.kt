/*
 * Supplies the app and device fields carried by every request body that extends this class. Each
 * value is computed once, when the object is constructed, and Gson serializes it under a key from
 * Parameters.
 */
package com.renrafen.vending.util.network.models

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.TamperCheck
import com.renrafen.vending.util.network.api.APP_CRC_PARAM
import com.renrafen.vending.util.network.api.APP_KEY_PARAM
import com.renrafen.vending.util.network.api.APP_VERSION_PARAM
import com.renrafen.vending.util.network.api.BRAND_PARAM
import com.renrafen.vending.util.network.api.CLIENT_TS_PARAM
import com.renrafen.vending.util.network.api.DEVICE_ID_PARAM
import com.renrafen.vending.util.network.api.LANG_PARAM

import java.util.Locale

/**
 * The context is only read by the initializers below and is not stored, so a request object does
 * not hold on to it.
 */
abstract class BaseRequestContext(
    context: Context
) {

    @SerializedName(APP_VERSION_PARAM)
    val appVersion = "A_4.2.0"

    @SerializedName(APP_KEY_PARAM)
    val appKey = TamperCheck.getAppSignature(context)

    @SerializedName(APP_CRC_PARAM)
    val appCrc = TamperCheck.getCrc(context.applicationContext).toString()

    @SerializedName(LANG_PARAM)
    val language = Locale.getDefault().language.uppercase()

    @SerializedName(DEVICE_ID_PARAM)
    val deviceId = OSUtils.getDeviceId(context)

    @SerializedName(BRAND_PARAM)
    val brand = "01"

    /**
     * Taken at construction, not at send time, so the value is older if a request is built well
     * before it is sent.
     */
    @SerializedName(CLIENT_TS_PARAM)
    val clientTimestamp = System.currentTimeMillis()
}
