/*
 * All fields are public mutable properties that the builder of the detail fills one by one. Most
 * are nullable and start null, but regTime, giftNumber and isPriority start at 0, 0 and false, so
 * those three cannot tell an unset value from a real zero or false.
 */
package com.renrafen.vending.model.singlerow

import com.renrafen.vending.model.dto.WalletNotificationModel
import java.io.Serializable

/**
 * The notification opened in the detail screen: the row's fields plus the server's extra data.
 */
class NotificationDetail : Serializable {
    var notificationId: String? = null
    var creditAmount: Double? = null
    var transactionId: Int? = null
    /**
     * Starts at 0L instead of null, so a missing registration time shows as zero.
     */
    var regTime: Long = 0L
    var rewardTimestamp: Long? = null
    var textDescription: String? = null
    var textTitle: String? = null
    var textStatus: String? = null
    var type: String? = null
    var walletBrand: String? = null
    var giftNumber: Int = 0
    var iconPath: String? = null
    var fromUser: String? = null
    var paymentMethodType: String? = null
    var bleAddress: String? = null
    var vmDescription: String? = null
    var sessionToken: Long? = null
    var label: String? = null
    var isPriority: Boolean = false
    var welfareProfileId: Int? = null
    var subscriptionAmount: Double? = null
    var subscriptionFreeNumber: Int? = null
    var subscriptionPeriod: Int? = null
    var mergeProfileRequestTarget: String? = null
    /**
     * Per-brand wallet values carried by the notification; null when it carries none.
     */
    var wallets: List<WalletNotificationModel>? = null
}
