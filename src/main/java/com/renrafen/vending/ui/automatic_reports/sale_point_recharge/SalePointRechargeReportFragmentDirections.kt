/*
 * Builds the navigation action that opens the sale point scan screen, carrying notes, the NFC
 * flag, the amount text and the issue time. Callers obtain it only through the companion factory
 * and read its action id and argument Bundle.
 */
package com.renrafen.vending.ui.automatic_reports.sale_point_recharge

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import java.io.Serializable
import java.util.Calendar

class SalePointRechargeReportFragmentDirections private constructor() {
    private data class StartSalePointScan(
        val notes: String,
        val hasNfc: Boolean,
        val amount: String,
        val issueTime: Calendar
    ) : NavDirections {
        override val actionId: Int = R.id.startSalePointScan

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("notes", this.notes)
                result.putBoolean("hasNfc", this.hasNfc)
                result.putString("amount", this.amount)
                // java.util.Calendar implements Serializable but not Parcelable, so the
                // Serializable branch is the one that runs, and the exception branch is not
                // reached for this type.
                if (Parcelable::class.java.isAssignableFrom(Calendar::class.java)) {
                    result.putParcelable("issueTime", this.issueTime as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Calendar::class.java)) {
                    result.putSerializable("issueTime", this.issueTime as Serializable)
                } else {
                    throw UnsupportedOperationException(Calendar::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * This is the only way to create the action, because the data class is private; callers
         * see it just as NavDirections.
         */
        fun startSalePointScan(
            notes: String,
            hasNfc: Boolean,
            amount: String,
            issueTime: Calendar
        ): NavDirections = StartSalePointScan(notes, hasNfc, amount, issueTime)
    }
}
