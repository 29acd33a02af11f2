package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * One logged event waiting to be sent: its type, its data as JSON and the time (epoch
 * milliseconds, as a string) it happened.
 */
open class LogRealmEntity(
    var eventType: String? = null,
    var data: String? = null,
    var timestamp: String? = null,
    var isSending: Boolean = false
) : RealmObject()
