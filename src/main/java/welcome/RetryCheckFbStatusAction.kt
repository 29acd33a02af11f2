/*
 * A callback that runs the fragment's Facebook status check again each time it is invoked.
 */
package welcome

internal class RetryCheckFbStatusAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.checkFbStatus()
    }
}
