/*
 * Routes the accept and refuse clicks of the notification detail screens to subclass handlers,
 * passing the notification held by the injected NotificationDetailUtils. When that holds none, a
 * click does nothing.
 */
package com.renrafen.vending.ui.notificationDetail.nfc_bind_notification_detail

import com.renrafen.vending.model.singlerow.NotificationDetail
import com.renrafen.vending.ui.base.BaseFragment
import javax.inject.Inject

/**
 * Base of the interactive notification detail screens: their accept and refuse buttons act on the notification
 * that the screen shows (the one its view model put in NotificationDetailUtils).
 */
abstract class BaseNotificationFragment : BaseFragment() {

    @Inject
    lateinit var notificationUtils: NotificationDetailUtils

    abstract suspend fun handleAcceptButton(notification: NotificationDetail)

    abstract suspend fun handleRefuseButton(notification: NotificationDetail)

    /**
     * The handler runs on the fragment passed in, which need not be this one, while the
     * notification comes from this fragment's own notificationUtils.
     */
    suspend fun acceptClickAction(fragment: BaseNotificationFragment) {
        notificationUtils.notification?.let { fragment.handleAcceptButton(it) }
    }

    suspend fun deniedClickAction(fragment: BaseNotificationFragment) {
        notificationUtils.notification?.let { fragment.handleRefuseButton(it) }
    }
}
