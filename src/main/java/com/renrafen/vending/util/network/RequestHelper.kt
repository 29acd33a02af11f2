/*
 * Builds the common query parameters attached to backend calls. Values come from the tamper and OS
 * helpers (app signature, CRC, device id), the default locale, the clock and fixed brand and
 * version strings. Both map builders fill the same seven keys, and the second also adds userId
 * from the logged user. Every call recomputes all values, so two maps built in a row differ at
 * least in clientTimestamp.
 */
package com.renrafen.vending.util.network

import android.content.Context
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.TamperCheck
import java.util.Locale

class RequestHelper(private val context: Context) {

    /**
     * Returns a fresh mutable HashMap each call, so callers may modify it without affecting later
     * results.
     */
    fun composeBaseQueryParam(): Map<String, String> {
        val queryParam = HashMap<String, String>()
        queryParam["brand"] = composeBrandParam()
        queryParam["appVersion"] = composeAppVersionParam()
        queryParam["appKey"] = composeAppKeyParam()
        queryParam["deviceId"] = composeDeviceIdParam()
        queryParam["language"] = composeLanguageParam()
        queryParam["appCrc"] = composeAppCrcParam()
        queryParam["clientTimestamp"] = composeClientTimestampParam()
        return queryParam
    }

    fun composeBaseQueryParamWithUser(): Map<String, String> {
        val queryParam = HashMap<String, String>()
        queryParam["brand"] = composeBrandParam()
        queryParam["appVersion"] = composeAppVersionParam()
        queryParam["appKey"] = composeAppKeyParam()
        queryParam["deviceId"] = composeDeviceIdParam()
        queryParam["language"] = composeLanguageParam()
        queryParam["appCrc"] = composeAppCrcParam()
        queryParam["clientTimestamp"] = composeClientTimestampParam()
        queryParam["userId"] = composeUserIdParam()
        return queryParam
    }

    fun composeAppKeyParam(): String {
        return TamperCheck.getAppSignature(context)
    }

    fun composeDeviceIdParam(): String {
        return OSUtils.getDeviceId(context)
    }

    fun composeLanguageParam(): String {
        // Upper-cased language code only, without the country: a default locale of it_IT yields
        // IT.
        return Locale.getDefault().language.uppercase()
    }

    fun composeAppCrcParam(): String {
        // The CRC helper receives the application context, while the signature and device id
        // helpers receive the held context as given.
        return TamperCheck.getCrc(context.applicationContext).toString()
    }

    fun composeClientTimestampParam(): String {
        // Epoch milliseconds as decimal text, taken fresh on each call.
        return System.currentTimeMillis().toString()
    }

    fun composeUserIdParam(): String {
        // Unlike the map builders, this reads the logged user id rather than the stored user id
        // that the request interceptor checks.
        return UserDAO.getLoggedUserId()
    }

    fun composeAppVersionParam(): String {
        return "A_4.2.0"
    }

    fun composeBrandParam(): String {
        return "01";
    }
}
