/*
 * Logout button action for the outdated Play Store dialog, calling doLogout with true.
 */
package signUpStep2

import com.renrafen.vending.manager.network.http.HttpManager

internal object UpdateErrorLogoutAction : () -> Unit {
    override fun invoke() {
        HttpManager.getInstance().doRequest().doLogout(true)
    }
}
