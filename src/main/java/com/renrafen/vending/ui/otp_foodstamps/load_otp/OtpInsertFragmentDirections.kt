/*
 * Builds the navigation action from the code screen to the success screen, carrying one string.
 */
package com.renrafen.vending.ui.otp_foodstamps.load_otp

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrafen.vending.R

class OtpInsertFragmentDirections private constructor() {
  private data class GoToSuccess(
    val message: String
  ) : NavDirections {
    override val actionId: Int = R.id.goToSuccess

    /**
     * A new Bundle is built on each read, with the message stored under "message".
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("message", this.message)
        return result
      }
  }

  companion object {
    fun goToSuccess(message: String): NavDirections = GoToSuccess(message)
  }
}
