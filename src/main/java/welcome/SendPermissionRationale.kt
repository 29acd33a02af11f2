package welcome

import com.renrafen.vending.ui.fragment.NewWelcomeViewModel

/**
 * Sends a pair of the permission and the fragment's postNotificationAlertShown value into the view
 * model's rationale channel, suspending while the channel cannot accept it.
 */
internal suspend fun sendPermissionRationale(
    model: NewWelcomeViewModel,
    permission: String,
    fragment: NewWelcomeFragment
) {
    model.permissionRationaleChannel.send(permission to fragment.postNotificationAlertShown)
}
