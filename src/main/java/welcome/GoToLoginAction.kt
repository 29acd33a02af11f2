/*
 * Tells the fragment's listener to go to login, passing true; the safe call does nothing if the
 * listener is null.
 */
package welcome

internal class GoToLoginAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.listener?.onGoToLogin(true)
    }
}
