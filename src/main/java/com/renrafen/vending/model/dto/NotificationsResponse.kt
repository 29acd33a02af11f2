package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * The user's notifications (the highlighted ones apart), the unread counters and the wallet
 * values the notifications changed.
 */
data class NotificationsResponse(
    @SerializedName("notifications")
    val notifications: List<NotificationElement>? = null,
    @SerializedName("priorityNotifications")
    val priorityNotifications: List<NotificationElement>? = null,
    @SerializedName("wallets")
    val wallets: List<WalletNotificationModel>? = null,
    @SerializedName("newNotificationsNumber")
    val newNotificationsNumber: Int = 0,
    @SerializedName("newCreditNotificationsNumber")
    val newCreditNotificationsNumber: Int = 0
)
