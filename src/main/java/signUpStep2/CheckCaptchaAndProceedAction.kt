/*
 * Wraps the fragment's checkCaptchaAndProceed as a no-argument callback that carries the prefixed
 * phone number.
 */
package signUpStep2

internal class CheckCaptchaAndProceedAction(private val fragment: SignUpStep2Fragment,
                                   private val phoneNumberWithPrefix: String?
) : () -> Unit {
    override fun invoke() {
        fragment.checkCaptchaAndProceed(phoneNumberWithPrefix.toString())
    }
}
