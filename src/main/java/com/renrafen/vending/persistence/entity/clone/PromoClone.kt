package com.renrafen.vending.persistence.entity.clone

import java.io.Serializable

/**
 * Plain copy of a PromoRealmEntity, usable after its Realm is closed.
 */
class PromoClone(
    val promoId: Int,
    val loggedUserId: String?,
    val promoWalletBrand: String?,
    val promoType: String?,
    val promoExpireTime: String?,
    val promoShowInterval: Int,
    val promoRewardAmount: Float,
    val promoIcon: String?
) : Serializable
