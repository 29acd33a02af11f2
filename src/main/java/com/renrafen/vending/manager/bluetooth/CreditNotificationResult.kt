/*
 * Sealed success-or-error outcome tagged with one of ConnectionManager's transaction types; an
 * Error also carries a LastOperation, defaulting to GenericConnectionError when none is given.
 */
package com.renrafen.vending.manager.bluetooth

import com.renrafen.vending.ui.connection.vm_connection.model.LastOperation

sealed class CreditNotificationResult(
    @ConnectionManager.TransactionType val transactionType: Int,
) {
    class Success(
        @ConnectionManager.TransactionType transactionType: Int
    ): CreditNotificationResult(transactionType)

    class Error(
        @ConnectionManager.TransactionType transactionType: Int,
        val lastOperationError: LastOperation = LastOperation.GenericConnectionError
    ): CreditNotificationResult(transactionType)
}
