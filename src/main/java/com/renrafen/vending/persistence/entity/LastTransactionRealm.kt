/*
 * Persists one vending transaction as a Realm object. Constructor arguments are copied into
 * same-named mutable properties, while the primary key is a fresh random UUID for each instance
 * rather than an argument. The transaction type and both credit amounts live in private String
 * fields and are exposed through typed properties that convert on every get and set, so each read
 * parses the stored text again.
 */
package com.renrafen.vending.persistence.entity

import com.renrafen.vending.model.type.TypeTransaction
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.math.BigDecimal
import java.util.UUID

open class LastTransactionRealm(
    ackWritten: Boolean = false,
    badRequest: Int? = 0,
    creditSent: Int? = 0,
    currentTransactionId: Int? = null,
    discountSurcharge: Int? = null,
    fromUser: String? = null,
    hashFieldCustom: String? = null,
    isFreeVend: Boolean? = false,
    note: String? = null,
    notificationId: String? = null,
    paymentId: String? = null,
    paymentMethodType: String? = null,
    rackPosition: Int? = null,
    retry: Boolean? = false,
    timestamp: String = "",
    transactionVmTimestamp: Long? = null,
    toUser: String? = null,
    transactionBleAddress: String? = null,
    transactionBleName: String? = null,
    transactionId: String? = null,
    transactionVMSerialNum: String? = null,
    transferId: String? = null,
    userId: String? = null,
    walletBrand: String? = null,
    welfareServiceId: Int? = null,
    sessionToken: String? = null,
    rollbacked: Boolean = false,
    discountId: Int? = null,
    welfareAmount: Double? = null
) : RealmObject() {

    // Stored as the enum name in typeField; an unknown name throws NoSuchElementException.
    var type: TypeTransaction?
        get() {
            var typeTransaction: TypeTransaction? = null
            // A null typeField means no type was set, and the getter then returns null without
            // searching the enum values.
            if (typeField != null) {
                typeTransaction = enumValues<TypeTransaction>().first { it -> it.name == typeField }
            }
            return typeTransaction
        }
        set(value) {
            // The stored text comes from toString while the getter compares against name, and
            // assigning null clears the field.
            typeField = value?.toString()
        }
    private var typeField: String? = null

    var previousCredit: BigDecimal
        get() = BigDecimal(previousCreditField)
        set (value) {
            previousCreditField = value.toString()
        }

    var currentCredit: BigDecimal
        get() = BigDecimal(currentCreditField)
        set (value) {
            currentCreditField = value.toString()
        }

    /**
     * Both fields start as "0" so the getters can parse before any credit is assigned.
     */
    private var previousCreditField: String = BigDecimal.ZERO.toString()

    private var currentCreditField: String = BigDecimal.ZERO.toString()

    var ackWritten: Boolean = ackWritten
    var badRequest: Int? = badRequest
    var creditSent: Int? = creditSent
    var currentTransactionId: Int? = currentTransactionId
    var discountSurcharge: Int? = discountSurcharge
    var fromUser: String? = fromUser
    var hashFieldCustom: String? = hashFieldCustom
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()
    var isFreeVend: Boolean? = isFreeVend
    var note: String? = note
    var notificationId: String? = notificationId
    var paymentId: String? = paymentId
    var paymentMethodType: String? = paymentMethodType
    var rackPosition: Int? = rackPosition
    var retry: Boolean? = retry
    /**
     * Defaults to an empty string instead of null, unlike most of the fields around it.
     */
    var timestamp: String = timestamp
    var transactionVmTimestamp: Long? = transactionVmTimestamp
    var toUser: String? = toUser
    var transactionBleAddress: String? = transactionBleAddress
    var transactionBleName: String? = transactionBleName
    var transactionId: String? = transactionId
    var transactionVMSerialNum: String? = transactionVMSerialNum
    var transferId: String? = transferId
    var userId: String? = userId
    var walletBrand: String? = walletBrand
    var welfareServiceId: Int? = welfareServiceId
    var sessionToken: String? = sessionToken
    var rollbacked: Boolean = rollbacked
    var discountId: Int? = discountId
    var welfareAmount: Double? = welfareAmount
}
