/*
 * Retry for non-HTTP failures in IntegrityResultHandler that reruns handleLoginSuccess exactly as
 * RetryLoginSuccessAction does.
 */
package signUpStep2

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class RetryLoginSuccessFallbackAction(
    private val fragment: SignUpStep2Fragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val pinCode: String
) : () -> Unit {
    override fun invoke() {
        fragment.handleLoginSuccess(loginResponse, pinCode)
    }
}
