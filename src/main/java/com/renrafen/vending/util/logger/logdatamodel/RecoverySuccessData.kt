/*
 * Log payload for a successful recovery, holding the transaction list.
 */
package com.renrafen.vending.util.logger.logdatamodel

import com.renrafen.vending.model.dto.TransactionEntity

data class RecoverySuccessData(
    val transactionList: List<TransactionEntity>?
) : LogDataModel()
