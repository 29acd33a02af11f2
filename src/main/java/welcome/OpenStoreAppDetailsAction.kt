/*
 * Starts the store app-details intent that SupportManager builds from the fragment's activity;
 * requireActivity throws if the fragment is not attached to an activity.
 */
package welcome

import notification.SupportManager

internal class OpenStoreAppDetailsAction(
    private val fragment: NewWelcomeFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.startActivity(SupportManager.retrieveStoreAppDetailsIntent(fragment.requireActivity()))
    }
}
