package com.renrafen.vending.account

import android.net.ConnectivityManager
import com.renrafen.vending.AppRun
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.network.SmartVendingClient
import org.robolectric.Shadows.shadowOf

/** A user of the server who logged in on this phone before: the app starts on the main page. */
internal fun storedUser(phone: String, pin: String = "246810", onServer: () -> Unit = {}): String {
    Backend.addUser(phone, pin)
    onServer()
    // what the log-in screen stores after a successful log-in
    val login = SmartVendingClient.loginWithCredentials(AppRun.app, phone, pin, false, true, false, "IT").blockingGet()
    UserDAO.saveUserFirstLoginData(login.userProfile, pin, login.accessToken, login.refreshToken, login.expiresIn,
        login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
    UserDAO.updateUserDataAfterLogin(login)
    SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
    SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
    return phone
}

/** The phone's network comes up: the system tells the app's registered network callbacks, as on a phone. */
internal fun networkAvailable() {
    val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
}
