/*
 * Retry for HTTP failures in IntegrityResultHandler that reruns handleLoginSuccess with the
 * captured login response and PIN.
 */
package signUpStep2

import com.renrafen.vending.model.dto.LoginWithOAuth2Response

internal class RetryLoginSuccessAction(
    private val fragment: SignUpStep2Fragment,
    private val loginResponse: LoginWithOAuth2Response,
    private val pinCode: String
) : () -> Unit {
    override fun invoke() {
        fragment.handleLoginSuccess(loginResponse, pinCode)
    }
}
