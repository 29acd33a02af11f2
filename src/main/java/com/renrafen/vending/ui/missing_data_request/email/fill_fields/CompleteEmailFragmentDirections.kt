/*
 * Builds the navigation request for the verifyEmail action. Callers get a NavDirections from the
 * companion factory, and its Bundle carries email, firstname and surname under those same keys.
 */
package com.renrafen.vending.ui.missing_data_request.email.fill_fields

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class CompleteEmailFragmentDirections private constructor() {
  private data class VerifyEmail(
    val email: String,
    val firstname: String,
    val surname: String
  ) : NavDirections {
    override val actionId: Int = R.id.verifyEmail

    /**
     * A new Bundle is built on each read, so edits to a returned Bundle are not kept.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        result.putString("firstname", this.firstname)
        result.putString("surname", this.surname)
        return result
      }
  }

  companion object {
    fun verifyEmail(
      email: String,
      firstname: String,
      surname: String
    ): NavDirections = VerifyEmail(email, firstname, surname)
  }
}
