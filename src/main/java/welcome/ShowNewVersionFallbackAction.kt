/*
 * Forwards each invocation to the fragment's showNewVersion and holds no other state.
 */
package welcome

internal class ShowNewVersionFallbackAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.showNewVersion()
    }
}
