/*
 * Builds the navigation request for the ticket detail destination. goToDetail wraps a TicketModel
 * in a NavDirections that carries the R.id.goToDetail action. The arguments bundle stores the
 * ticket under the key "ticketItem". With the private constructor and private class, the companion
 * factory is the only entry point.
 */
package com.renrafen.vending.ui.support_requests_history

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.renrafen.vending.R
import com.renrafen.vending.ui.support_requests_history.models.TicketModel
import java.io.Serializable

class SupportRequestHistoryFragmentDirections private constructor() {
  private data class GoToDetail(
    public val ticketItem: TicketModel,
  ) : NavDirections {
    public override val actionId: Int = R.id.goToDetail

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // The type check runs on every read of arguments, and Parcelable takes priority over
        // Serializable. If TicketModel implements neither, the exception surfaces when navigation
        // is attempted.
        if (Parcelable::class.java.isAssignableFrom(TicketModel::class.java)) {
          result.putParcelable("ticketItem", Parcelable::class.java.cast(this.ticketItem))
        } else if (Serializable::class.java.isAssignableFrom(TicketModel::class.java)) {
          result.putSerializable("ticketItem",
              this.ticketItem as Serializable)
        } else {
          throw UnsupportedOperationException(TicketModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun goToDetail(ticketItem: TicketModel): NavDirections = GoToDetail(ticketItem)
  }
}
