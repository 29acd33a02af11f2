/*
 * Holds a login response, a PIN code and a first-login flag, so that the fragment's login-success
 * handling can run later as a no-argument callback.
 */
package welcome

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class HandleBiometricLoginSuccessAction(
    private val fragment: NewWelcomeFragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val pinCode: String,
    private val firstLogin: Boolean
) : Function0<Unit> {
    override fun invoke() {
        fragment.handleLoginSuccess(loginResponse, pinCode, firstLogin)
    }
}
