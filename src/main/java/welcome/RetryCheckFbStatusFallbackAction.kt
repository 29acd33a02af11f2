/*
 * Calls checkFbStatus again on the held fragment and keeps no other state.
 */
package welcome

internal class RetryCheckFbStatusFallbackAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.checkFbStatus()
    }
}
