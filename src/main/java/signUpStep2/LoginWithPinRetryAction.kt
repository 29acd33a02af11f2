/*
 * Retry action for a dialog button that repeats the fragment's PIN login.
 */
package signUpStep2

internal class LoginWithPinRetryAction(
    private val fragment: SignUpStep2Fragment
) : () -> Unit {
    override fun invoke() {
        fragment.loginWithPin()
    }
}
