/*
 * Resumes Facebook login through the fragment, passing null as the first argument and the stored
 * ID as the second.
 */
package welcome

internal class ProceedFacebookLoginAction(
    private val fragment: NewWelcomeFragment,
    private val fbId: String
) : Function0<Unit> {
    override fun invoke() {
        fragment.proceedWithFacebookLogin(null, fbId)
    }
}
