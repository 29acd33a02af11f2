/*
 * A retry callback for the dialog shown after an HTTP error other than 401; like
 * RetryFbLoginAction, it calls handleLoginFbSuccess again with the saved values.
 */
package signUpStep2

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class RetryFbLoginHttpAction(private val fragment: SignUpStep2Fragment,
                                      private val loginResponse: LoginWithOAuth2Response,
                                      private val fbAccessToken: String,
                                      private val pinCode: String
) : () -> Unit {
    override fun invoke() {
        fragment.handleLoginFbSuccess(loginResponse, fbAccessToken, pinCode)
    }
}
