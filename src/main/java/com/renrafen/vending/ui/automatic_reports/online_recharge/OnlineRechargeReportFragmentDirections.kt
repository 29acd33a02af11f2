/*
 * Builds the navigation directions that leave the online recharge report screen. The companion's
 * factory functions are the only way to get them, because the class constructor is private. One
 * direction carries a report outcome and an optional message as bundle arguments, and the other
 * two carry only an action id.
 */
package com.renrafen.vending.ui.automatic_reports.online_recharge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.ReportOutcome
import java.io.Serializable

class OnlineRechargeReportFragmentDirections private constructor() {
    private data class EndDiagnostic(
        val reportOutcome: ReportOutcome,
        val message: String?
    ) : NavDirections {
        override val actionId: Int = R.id.endDiagnostic

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Parcelable is tested before Serializable, so a ReportOutcome type that
                // implements both is stored as a Parcelable. A type that implements neither makes
                // every read of arguments throw.
                if (Parcelable::class.java.isAssignableFrom(ReportOutcome::class.java)) {
                    result.putParcelable("reportOutcome", this.reportOutcome as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ReportOutcome::class.java)) {
                    result.putSerializable("reportOutcome", this.reportOutcome as Serializable)
                } else {
                    throw UnsupportedOperationException(ReportOutcome::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null message is still written under the "message" key.
                result.putString("message", this.message)
                return result
            }
    }

    companion object {
        fun endDiagnostic(
            reportOutcome: ReportOutcome,
            message: String?
        ): NavDirections = EndDiagnostic(reportOutcome, message)

        fun openOtherCreditProblemTransaction(): NavDirections =
            ActionOnlyNavDirections(R.id.openOtherCreditProblemTransaction)

        fun goToDispensingProduct(): NavDirections =
            ActionOnlyNavDirections(R.id.goToDispensingProduct)
    }
}
