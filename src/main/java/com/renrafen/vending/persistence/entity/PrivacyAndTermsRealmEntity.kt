/*
 * Realm model of one set of consents. It has no primary key, so records are told apart only by
 * their userId and walletBrand values. Every consent flag starts false until it is set.
 */
package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * The consents the user gave for the app ("01") or for one wallet brand.
 */
open class PrivacyAndTermsRealmEntity : RealmObject() {
    var userId: String? = null
    var walletBrand: String? = null
    var legalContentAccepted: Boolean = false
    var personalDataElaboration: Boolean = false
    var personalDataTransfer: Boolean = false
    var promotionalCommunication: Boolean = false
    var promotionalNoProfilingCommunication: Boolean = false
}
