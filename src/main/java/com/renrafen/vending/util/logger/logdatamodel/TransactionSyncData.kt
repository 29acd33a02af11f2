/*
 * Log payload for a transaction sync: every field is nullable, so a caller fills only what it
 * knows, and credit amounts stay exact as BigDecimal.
 */
package com.renrafen.vending.util.logger.logdatamodel

import java.math.BigDecimal

data class TransactionSyncData(
    val transactionId: String?,
    val previousCredit: BigDecimal?,
    val currentCredit: BigDecimal?,
    val transactionType: String?,
    val ackWritten: Boolean?,
    val creditSent: Int?,
    val badRequest: Int?,
    val retry: Boolean?,
    val timestamp: String?,
    val transactionVmTimestamp: Long?,
    val currentTransactionId: Int?,
    val paymentId: String?,
    val error: String?
) : LogDataModel()
