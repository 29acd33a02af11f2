package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * Crypto information received at a given time; only the latest one is kept.
 */
open class CryptoRealmEntity(
    var timestamp: String? = null
) : RealmObject()
