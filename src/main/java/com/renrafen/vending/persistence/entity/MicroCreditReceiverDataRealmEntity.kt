/*
 * Realm record pairing a recipient and user name with a credit amount, which is kept as decimal
 * text starting at "0" and parsed into a BigDecimal on each read.
 */
package com.renrafen.vending.persistence.entity

import io.realm.RealmObject
import java.math.BigDecimal

open class MicroCreditReceiverDataRealmEntity(
    recipientUser: String? = null,
    nameUser: String? = null
) : RealmObject() {

    var creditAmount: BigDecimal
        get() = BigDecimal(creditAmountField)
        set (value) {
            creditAmountField = value.toString()
        }

    private var creditAmountField: String = BigDecimal.ZERO.toString()

    var nameUser = nameUser

    var recipientUser = recipientUser
}
