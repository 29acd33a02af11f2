/*
 * Wraps a login response, a token string and a first-login flag; invoking it hands them to
 * handleLoginSuccess, with the token in the slot the biometric actions fill with a PIN code.
 */
package welcome

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class HandleLoginSuccessFallbackAction(
    private val fragment: NewWelcomeFragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val fbTokenForOAuthToken: String,
    private val firstLogin: Boolean
) : Function0<Unit> {
    override fun invoke() {
        fragment.handleLoginSuccess(loginResponse, fbTokenForOAuthToken, firstLogin)
    }
}
