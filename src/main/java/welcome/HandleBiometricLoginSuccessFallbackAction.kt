/*
 * Stores a login response, a PIN code and a first-login flag, and on each invocation passes all
 * three unchanged to the fragment's handleLoginSuccess.
 */
package welcome

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class HandleBiometricLoginSuccessFallbackAction(
    private val fragment: NewWelcomeFragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val pinCode: String,
    private val firstLogin: Boolean
) : Function0<Unit> {
    override fun invoke() {
        fragment.handleLoginSuccess(loginResponse, pinCode, firstLogin)
    }
}
