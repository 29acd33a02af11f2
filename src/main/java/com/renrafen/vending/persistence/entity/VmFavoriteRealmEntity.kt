package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * A vending machine the user keeps among the favourites.
 */
open class VmFavoriteRealmEntity(
    var vendingMachineName: String? = null,
    var vendingMachineAddress: String? = null
) : RealmObject()
