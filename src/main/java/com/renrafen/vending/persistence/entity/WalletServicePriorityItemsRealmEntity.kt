package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * Display priority of one service type, listed by wallets and by the user.
 */
open class WalletServicePriorityItemsRealmEntity(
    var serviceType: String? = null,
    var servicePriority: Int = 0
) : RealmObject()
