package com.renrafen.vending.persistence.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A vending machine seen by a scan, keyed by its BLE address.
 */
open class VmScannedRealmEntity(
    @PrimaryKey
    var bleAddress: String = "",
    var bleName: String? = null,
    var serial: String? = null,
    var nameToShow: String? = null,
    var officeCode: String? = null,
    var vmTypeInfo: Int? = null,
    var logoUrl: String? = null
) : RealmObject()
