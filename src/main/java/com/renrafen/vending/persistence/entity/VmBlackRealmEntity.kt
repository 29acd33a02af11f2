package com.renrafen.vending.persistence.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A machine BLE address on the black list: the app does not connect to it.
 */
open class VmBlackRealmEntity(
    @PrimaryKey
    var bleAddress: String = ""
) : RealmObject()
