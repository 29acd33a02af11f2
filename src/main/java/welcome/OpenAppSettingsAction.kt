/*
 * Opens the app settings through the fragment, then saves true under POST_NOTIFICATION_ALERT in
 * shared preferences.
 */
package welcome

import com.renrafen.vending.manager.preferences.SharedPreferenceManager

internal class OpenAppSettingsAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.openAppSettings()
        SharedPreferenceManager.get().save("POST_NOTIFICATION_ALERT", true)
    }
}
