/*
 * Holds the notification shown in the detail screen and writes a new status for it to the local
 * Realm store.
 */
package com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail

import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.persistence.realm.RealmManager

/**
 * The notification shown in the detail screen, and the local record of its status.
 */
class NotificationDetailUtils {
    var notification: NotificationDetail? = null

    /**
     * Stores the new status of the current notification among the user's notifications.
     */
    fun setStatus(status: String) {
        // Nothing is stored when there is no notification or its id isn't an integer. For example,
        // id "42" updates notification 42 only.
        notification?.notificationId?.toIntOrNull()?.let {
            RealmManager.updateNotificationsStatus(intArrayOf(it), status)
        }
    }
}
