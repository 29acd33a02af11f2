/*
 * Retry action that reruns the fragment's Facebook login with the captured PIN code.
 */
package signUpStep2

internal class ProceedWithFbLoginRetryAction(
    private val fragment: SignUpStep2Fragment,
    private val pinCode: String
) : () -> Unit {
    override fun invoke() {
        fragment.proceedWithFbLogin(pinCode)
    }
}
