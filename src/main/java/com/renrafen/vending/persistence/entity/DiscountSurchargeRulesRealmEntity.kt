package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * A stored discount or surcharge rule; each rule stands for one discount mode offered at connection.
 */
open class DiscountSurchargeRulesRealmEntity : RealmObject()
