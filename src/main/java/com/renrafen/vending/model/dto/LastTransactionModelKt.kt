/*
 * Turns a LastTransactionRealm persistence entity into a LastTransactionModel by passing each
 * property into the model's constructor under the same name. The JvmName annotation sets the
 * Java-visible class that holds this top-level extension function to LastTransactionModelKt.
 */
@file:JvmName("LastTransactionModelKt")

package com.renrafen.vending.model.dto

import com.renrafen.vending.persistence.entity.LastTransactionRealm

/**
 * Every argument is passed through as it is except type, which becomes its string form. The safe
 * call keeps a null type as null instead of producing the text "null".
 */
fun LastTransactionRealm.cloneModel() = LastTransactionModel(
    ackWritten = ackWritten,
    badRequest = badRequest,
    creditSent = creditSent,
    currentTransactionId = currentTransactionId,
    discountSurcharge = discountSurcharge,
    fromUser = fromUser,
    hashFieldCustom = hashFieldCustom,
    isFreeVend = isFreeVend,
    note = note,
    notificationId = notificationId,
    paymentId = paymentId,
    paymentMethodType = paymentMethodType,
    rackPosition = rackPosition,
    retry = retry,
    timestamp = timestamp,
    transactionVmTimestamp = transactionVmTimestamp,
    toUser = toUser,
    transactionBleAddress = transactionBleAddress,
    transactionBleName = transactionBleName,
    transactionId = transactionId,
    transactionVMSerialNum = transactionVMSerialNum,
    transferId = transferId,
    userId = userId,
    walletBrand = walletBrand,
    welfareServiceId = welfareServiceId,
    sessionToken = sessionToken,
    previousCredit = previousCredit,
    currentCredit = currentCredit,
    type = type?.toString(),
    welfareAmount = welfareAmount
)
