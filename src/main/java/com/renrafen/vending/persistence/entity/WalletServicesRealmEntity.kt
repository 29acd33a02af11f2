package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * One service offered by a wallet (name and icon), listed in WalletRealmEntity.walletServices.
 */
open class WalletServicesRealmEntity(
    var walletServiceName: String? = null,
    var walletServiceIcon: String? = null
) : RealmObject()
