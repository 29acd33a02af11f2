/*
 * Realm model of one user notification. Every field except the key is nullable, so each
 * notification type stores only the values it carries and leaves the rest null.
 */
package com.renrafen.vending.persistence.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One notification of the user, keyed by notificationId; credit notifications carry the amount,
 * the sender and the wallet they credit.
 */
open class NotificationRealmEntity : RealmObject() {
    /**
     * Primary key: two notifications with the same id cannot coexist, and writing one with an
     * existing id replaces the stored one.
     */
    @PrimaryKey
    var notificationId: Int = 0
    var description: String? = null
    var regTime: Long? = null
    var status: String? = null
    var type: String? = null
    var icon: String? = null
    var creditAmount: Double? = null
    var transactionId: Int? = null
    var fromUser: String? = null
    var walletBrand: String? = null
    var giftNumber: Int? = null
    var rewardTimestamp: Long? = null
    var paymentMethodType: String? = null
    var popupUrl: String? = null
    var bleAddress: String? = null
    var sessionToken: Long? = null
}
