/*
 * Closed set of three singleton outcomes; Serializable lets them be stored in a Bundle.
 */
package com.renrafen.vending.ui.automatic_reports

import java.io.Serializable

sealed class ReportOutcome: Serializable {
    object TransactionsFound : ReportOutcome()
    object TransactionsNotFound : ReportOutcome()
    object TimeoutExceeded : ReportOutcome()
}
