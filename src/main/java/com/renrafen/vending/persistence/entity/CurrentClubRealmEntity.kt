package com.renrafen.vending.persistence.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The club the user belongs to in one wallet, keyed by clubId, with the user's points and rank.
 */
open class CurrentClubRealmEntity(
    @PrimaryKey
    var clubId: Int = 0,
    var clubName: String? = null,
    var clubUserPoint: Long? = null,
    var lastUpdateTimestamp: Long? = null,
    var minClubAccessPoint: Long? = null,
    var clubUserPosition: Int? = null,
    var clubParent: Boolean? = null,
    var clubSessionId: Long? = null
) : RealmObject()
