/*
 * Log payload for a recovery failure: the transaction list and the error text.
 */
package com.renrafen.vending.util.logger.logdatamodel

import com.renrafen.vending.model.dto.TransactionEntity

data class RecoveryErrorData(
    val transactionList: List<TransactionEntity>?,
    val error: String?
) : LogDataModel()
