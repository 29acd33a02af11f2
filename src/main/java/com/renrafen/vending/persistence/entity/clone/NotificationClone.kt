package com.renrafen.vending.persistence.entity.clone

import java.io.Serializable

/**
 * Plain copy of a NotificationRealmEntity, usable after its Realm is closed.
 */
class NotificationClone(
    val notificationId: Int,
    val description: String?,
    val regTime: Long?,
    val status: String?,
    val type: String?,
    val icon: String?,
    val creditAmount: Double?,
    val transactionId: Int?,
    val fromUser: String?,
    val walletBrand: String?,
    val giftNumber: Int?,
    val rewardTimestamp: Long?,
    val paymentMethodType: String?,
    val popupUrl: String?,
    val bleAddress: String?,
    val sessionToken: Long?
) : Serializable
