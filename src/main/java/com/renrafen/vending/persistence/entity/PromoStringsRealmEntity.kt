package com.renrafen.vending.persistence.entity

import io.realm.RealmObject

/**
 * Title and description of a promo in one language.
 */
open class PromoStringsRealmEntity(
    var lang: String? = null,
    var promoTitle: String? = null,
    var promoDescription: String? = null
) : RealmObject()
