/*
 * Builds the navigation action to email verification and packs its arguments into a Bundle.
 */
package com.renrafen.vending.ui.missing_data_request.email.courtesy_and_verify

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class CompleteEmailCourtesyFragmentDirections private constructor() {
  /**
   * Instances come only from verifyEmail, because the outer constructor is private.
   */
  private data class VerifyEmail(
    public val email: String,
    public val code: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.verifyEmail

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null code is stored as a null entry under "code".
        result.putString("email", this.email)
        result.putString("code", this.code)
        return result
      }
  }

  companion object {
    public fun verifyEmail(email: String, code: String?): NavDirections =
        VerifyEmail(email, code)
  }
}
