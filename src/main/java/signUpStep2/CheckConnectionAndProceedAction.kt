/*
 * Wraps the fragment's checkConnectionAndProceed as a no-argument callback.
 */
package signUpStep2

internal class CheckConnectionAndProceedAction(private val fragment: SignUpStep2Fragment
) : () -> Unit {
    override fun invoke() {
        fragment.checkConnectionAndProceed()
    }
}
