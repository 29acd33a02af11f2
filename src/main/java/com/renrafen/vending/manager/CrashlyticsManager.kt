/*
 * Wraps the FirebaseCrashlytics singleton: one call turns collection on and stores the given
 * service, another tags reports with the stored user's ID and a device ID, and the rest record
 * exceptions, some with a log line or a custom key. Each method fetches the Crashlytics instance
 * itself, so no Crashlytics handle is kept here.
 */
package com.renrafen.vending.manager

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.service.CoreService
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.exceptions.UserNotFoundException
import io.realm.Realm
import kotlin.io.use

object CrashlyticsManager {

    private var installedService: CoreService? = null
    private const val USER_EMAIL_CUSTOM_KEY = "user_email"
    private const val USER_PHONE_CUSTOM_KEY = "user_phone"


    fun initializeCrashlytics(service: CoreService?){
        installedService = service
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    /**
     * If no user is stored, the lookup exception is only printed and the user ID stays unset, but
     * the device ID key is still written.
     */
    fun setCrashlyticsUserInfo(
        context: Context
    ) {
        var userId: String? = null

        try {
            // use closes the Realm even when getUser throws.
            Realm.getDefaultInstance().use { realm ->
                userId = UserDAO.getUser(realm).userId
            }
        } catch (e: UserNotFoundException) {
            e.printStackTrace()
        }

        userId?.let {
            FirebaseCrashlytics.getInstance().setUserId(it)
        }

        val deviceId = OSUtils.getDeviceId(context)
        FirebaseCrashlytics.getInstance().setCustomKey("deviceId", deviceId)
    }

    fun reportException(exception: Throwable){
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    fun sendFullscreenMessage(throwable: Throwable) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The message is logged before recordException so it goes out with this report; a null
        // message adds no log line.
        throwable.localizedMessage?.let {
            crashlytics.log(it)
        }
        crashlytics.recordException(throwable)
    }

    fun sendLogForGenericError(
        throwable: Throwable,
        code: String,
        info: String
    ) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        throwable.localizedMessage?.let {
            crashlytics.log(it)
        }
        crashlytics.recordException(throwable)
        // code becomes the key name, so each distinct code adds its own key rather than replacing
        // a shared one.
        crashlytics.setCustomKey(code, info)
    }


}
