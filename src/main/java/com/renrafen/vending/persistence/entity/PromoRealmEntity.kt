package com.renrafen.vending.persistence.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A promo of a wallet, keyed by promoId, with its texts per language and the machines it runs on.
 */
open class PromoRealmEntity(
    @PrimaryKey
    var promoId: Int = 0,
    var loggedUserId: String? = null,
    var promoWalletBrand: String? = null,
    var promoType: String? = null,
    var promoExpireTime: String? = null,
    var promoShowInterval: Int = 0,
    var promoRewardAmount: Float = 0f,
    var promoIcon: String? = null,
    var promoStringsList: RealmList<PromoStringsRealmEntity> = RealmList(),
    var promoVmList: RealmList<PromoVmRealmEntity> = RealmList()
) : RealmObject()
