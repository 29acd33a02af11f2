/*
 * Fallback retry action that, like LoginWithPinRetryAction, calls loginWithPin again.
 */
package signUpStep2

internal class LoginWithPinRetryFallbackAction(
    private val fragment: SignUpStep2Fragment
) : () -> Unit {
    override fun invoke() {
        fragment.loginWithPin()
    }
}
