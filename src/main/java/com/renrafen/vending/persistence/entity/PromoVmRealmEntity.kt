package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * A machine (by BLE address) on which a promo of the given type runs.
 */
open class PromoVmRealmEntity(
    var bleAddress: String? = null,
    var type: String? = null
) : RealmObject()
