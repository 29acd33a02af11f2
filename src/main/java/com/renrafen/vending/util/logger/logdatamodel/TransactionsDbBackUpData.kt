/*
 * Log payload pairing a userId with a list of LastTransactionModel entries; neither may be null.
 */
package com.renrafen.vending.util.logger.logdatamodel

import com.renrafen.vending.model.dto.LastTransactionModel

data class TransactionsDbBackUpData(
    val transactionList: List<LastTransactionModel>,
    val userId: Int
) : LogDataModel()
