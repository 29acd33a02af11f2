/*
 * Retry action that requests a new PIN again, reusing the captured reCAPTCHA token.
 */
package signUpStep2

internal class RequestNewPinCodeRetryAction(
    private val fragment: SignUpStep2Fragment,
    private val reCaptchaToken: String
) : () -> Unit {
    override fun invoke() {
        fragment.requestNewPinCode(reCaptchaToken)
    }
}
