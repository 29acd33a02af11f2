/*
 * A retry callback that calls the fragment's handleLoginFbSuccess again with the saved login
 * response, fbAccessToken and pinCode; IntegrityTokenHandler attaches it to the dialog for
 * non-HTTP errors.
 */
package signUpStep2

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class RetryFbLoginAction(private val fragment: SignUpStep2Fragment,
                                  private val loginResponse: LoginWithOAuth2Response,
                                  private val fbAccessToken: String,
                                  private val pinCode: String
) : () -> Unit {
    override fun invoke() {
        fragment.handleLoginFbSuccess(loginResponse, fbAccessToken, pinCode)
    }
}
