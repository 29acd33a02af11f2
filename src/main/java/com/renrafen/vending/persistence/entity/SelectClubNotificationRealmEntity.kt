/*
 * Realm model tying a notification to one selectable club. With no primary key, one notificationId
 * can have several rows, one per offered club.
 */
package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * One club offered for selection by a notification, found by notificationId.
 */
open class SelectClubNotificationRealmEntity : RealmObject() {
    var notificationId: Int? = null
    var clubId: Int? = null
    var clubName: String? = null
}
