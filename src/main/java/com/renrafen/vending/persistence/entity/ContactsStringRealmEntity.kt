package com.renrafen.vending.persistence.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The user's contacts as last sent for filtering (JSON) and whether they were sent, plus the
 * Facebook friends as JSON.
 */
open class ContactsStringRealmEntity(
    @PrimaryKey
    var userId: String = "",
    var jsonContacs: String? = null,
    var jsonFbContacts: String? = null,
    var sent: Boolean = false
) : RealmObject()
