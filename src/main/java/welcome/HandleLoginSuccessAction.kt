/*
 * Defers the fragment's login-success handling: when invoked, it passes the stored response, the
 * token string and the first-login flag in constructor order.
 */
package welcome

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class HandleLoginSuccessAction(
    private val fragment: NewWelcomeFragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val fbTokenForOAuthToken: String,
    private val firstLogin: Boolean
) : Function0<Unit> {
    override fun invoke() {
        fragment.handleLoginSuccess(loginResponse, fbTokenForOAuthToken, firstLogin)
    }
}
