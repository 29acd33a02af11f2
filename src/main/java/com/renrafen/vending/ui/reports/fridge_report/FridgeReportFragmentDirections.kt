/*
 * Builds the navigation action to the fridge scan screen: the companion factory wraps the three
 * values in a private data class whose argument Bundle is rebuilt on each read.
 */
package com.renrafen.vending.ui.reports.fridge_report

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import java.util.Calendar

class FridgeReportFragmentDirections private constructor() {
  private data class GoToScanFridge(
    val notes: String,
    val hasNfc: Boolean,
    val issueTime: Calendar
  ) : NavDirections {
    override val actionId: Int = R.id.goToScanFridge

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("notes", this.notes)
        result.putBoolean("hasNfc", this.hasNfc)
        // The Calendar goes in as a Serializable, so the receiving side reads it back as an
        // object, not as primitive fields.
        result.putSerializable("issueTime", this.issueTime)
        return result
      }
  }

  companion object {
    fun goToScanFridge(
      notes: String,
      hasNfc: Boolean,
      issueTime: Calendar
    ): NavDirections = GoToScanFridge(notes, hasNfc, issueTime)
  }
}
