/*
 * Holds one vending transaction as an immutable value: payment and transfer identifiers, the
 * machine's BLE name, address and serial number, user and wallet details, and the credit before
 * and after. As a data class it compares, copies and prints by all of its constructor fields.
 */
package com.renrafen.vending.model.dto

import java.math.BigDecimal

/**
 * Only ackWritten, timestamp, previousCredit and currentCredit cannot be null, so every caller
 * must supply them. welfareAmount is the only parameter with a default, which is null.
 */
data class LastTransactionModel(
    val ackWritten: Boolean,
    val badRequest: Int?,
    val creditSent: Int?,
    val currentTransactionId: Int?,
    val discountSurcharge: Int?,
    val fromUser: String?,
    val hashFieldCustom: String?,
    val isFreeVend: Boolean?,
    val note: String?,
    val notificationId: String?,
    val paymentId: String?,
    val paymentMethodType: String?,
    val rackPosition: Int?,
    val retry: Boolean?,
    val timestamp: String,
    val transactionVmTimestamp: Long?,
    val toUser: String?,
    val transactionBleAddress: String?,
    val transactionBleName: String?,
    val transactionId: String?,
    val transactionVMSerialNum: String?,
    val transferId: String?,
    val userId: String?,
    val walletBrand: String?,
    val welfareServiceId: Int?,
    val sessionToken: String?,
    val previousCredit: BigDecimal,
    val currentCredit: BigDecimal,
    val type: String?,
    val welfareAmount: Double? = null
)
