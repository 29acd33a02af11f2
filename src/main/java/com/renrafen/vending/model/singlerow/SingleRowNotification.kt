/*
 * Gathers the fields a single-row notification may show into one mutable model with no constructor
 * arguments, so callers set only the properties they need after creation and unset nullable fields
 * stay null.
 */
package com.renrafen.vending.model.singlerow

import android.view.View

/**
 * A class to represent a SingleRowNotification
 */
class SingleRowNotification : BaseSingleRowNotification() {
    var headerText: String? = null
    var chipText: String? = null
    var iconPath: String? = null
    var notificationId: String? = null
    var textStatus: String? = null  // describes the status of the message
    var textDescription: String? = null
    var type: String? = null
    /**
     * Unlike most fields this one is non-null and starts at 0L, so an unset time cannot be told
     * apart from a zero timestamp.
     */
    var regTime: Long = 0L
    var creditAmount: Double? = null
    var transactionId: Int? = null
    var clickListener: View.OnClickListener? = null

    var fromUser: String? = null
    var walletBrand: String? = null
    var rewardTimestamp: Long? = null

    /**
     * Defaults to 0 rather than null, like regTime.
     */
    var giftNumber: Int = 0
    var paymentMethodType: String? = null

    var isPriority: Boolean = false
    var label: String? = null

    var isJustAutoAccepted: Boolean = false

    var welfareProfileId: Int? = null

    var subscriptionAmount: Double? = null
    var subscriptionFreeNumber: Int? = null
    var subscriptionPeriod: Int? = null
    var vmDescription: String? = null
    var otp: String? = null
    var mergeProfileRequestTarget: String? = null
}
