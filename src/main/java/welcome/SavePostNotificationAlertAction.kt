/*
 * Saves true under POST_NOTIFICATION_ALERT in shared preferences; unlike OpenAppSettingsAction, it
 * opens nothing.
 */
package welcome

import com.renrafen.vending.manager.preferences.SharedPreferenceManager

internal object SavePostNotificationAlertAction : Function0<Unit> {
    override fun invoke() {
        SharedPreferenceManager.get().save("POST_NOTIFICATION_ALERT", true)
    }
}
