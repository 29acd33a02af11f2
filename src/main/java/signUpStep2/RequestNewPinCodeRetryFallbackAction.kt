/*
 * Fallback retry that also requests a new PIN with the captured reCAPTCHA token.
 */
package signUpStep2

internal class RequestNewPinCodeRetryFallbackAction(
    private val fragment: SignUpStep2Fragment,
    private val reCaptchaToken: String
) : () -> Unit {
    override fun invoke() {
        fragment.requestNewPinCode(reCaptchaToken)
    }
}
