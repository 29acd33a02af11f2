package com.renrafen.vending.ui.transaction_history.models

/**
 * Common parent of the rows of the transaction history lists (headers, transactions, fridge
 * purchases), so one list can hold them all.
 */
abstract class BaseTransactionHistoryModel
