/*
 * A callback that runs showNewVersion on the held fragment when invoked.
 */
package welcome

internal class ShowNewVersionAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.showNewVersion()
    }
}
