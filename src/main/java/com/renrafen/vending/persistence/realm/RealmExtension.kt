/*
 * Copies Realm entity fields into plain clone objects and turns Realm's asynchronous transaction
 * callbacks into a suspending call. Each getClone passes fields by position, so the argument order
 * must follow the clone constructor's parameter order exactly. executeAsync suspends until the
 * transaction reports success or failure.
 */
package com.renrafen.vending.persistence.realm

import com.renrafen.vending.persistence.entity.NotificationRealmEntity
import com.renrafen.vending.persistence.entity.PromoRealmEntity
import com.renrafen.vending.persistence.entity.UserRealmEntity
import com.renrafen.vending.persistence.entity.clone.NotificationClone
import com.renrafen.vending.persistence.entity.clone.PromoClone
import com.renrafen.vending.persistence.entity.clone.UserClone
import io.realm.Realm
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

fun NotificationRealmEntity.getClone(): NotificationClone =
    NotificationClone(
        this.notificationId, this.description, this.regTime,
        this.status, this.type, this.icon,
        this.creditAmount, this.transactionId, this.fromUser,
        this.walletBrand, this.giftNumber, this.rewardTimestamp,
        this.paymentMethodType, this.popupUrl, this.bleAddress,
        this.sessionToken
    )

/**
 * Seven constructor slots get literal empty strings instead of entity fields, so those clone
 * values never come from the stored user. The remaining arguments keep UserClone's positional
 * order.
 */
fun UserRealmEntity.getClone(): UserClone =
    UserClone(
        this.userId, this.isoCode, this.mobile, this.pinCode, this.fbId, this.fbAccessToken,
        this.fbPinCode, "", "", "", "", "", "", "", this.country,
        this.accessToken, this.expiresIn, this.refreshToken, this.hasFBAccount,
        this.lastDateFBSync, this.vendOffline, this.offlineTimeout, this.scanTime, this.distanceLimit,
        this.hasMicroCreditFunc, this.socialPointsSetting, this.firstVMConnection, this.firstVMPurchase,
        this.connectionSettings, this.lastTransactionDate, this.minLogPriority, this.enableAnticheat,
        this.ratingThreshold, this.deleteAccountDate, this.ratingLocalCounter, this.lastConnectedBleAddress,
        this.socialEnabled, this.shoppingEnabled, this.creationTime, this.loggedIn,
        this.walletServicePriorityItems
    )

fun PromoRealmEntity.getClone() : PromoClone =
    PromoClone(
        this.promoId, this.loggedUserId, this.promoWalletBrand, this.promoType, this.promoExpireTime, this.promoShowInterval, this.promoRewardAmount, this.promoIcon
    )

/**
 * Runs block inside a Realm async transaction. The caller resumes with Unit when the success
 * callback fires, or the transaction's error is rethrown at the suspension point through
 * resumeWithException. The coroutine stays suspended until one of those two callbacks runs.
 */
private suspend fun Realm.executeAsync(block: (realm: Realm) -> Unit) = suspendCancellableCoroutine<Unit> { continuation ->
    this.executeTransactionAsync(
        { block(it) },
        { continuation.resume(Unit, null) },
        { error -> continuation.resumeWithException(error) }
    )
}
