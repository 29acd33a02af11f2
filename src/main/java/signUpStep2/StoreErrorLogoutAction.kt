/*
 * Logout button action for the Play Store error dialog, calling doLogout with true.
 */
package signUpStep2

import com.renrafen.vending.manager.network.http.HttpManager

internal object StoreErrorLogoutAction : () -> Unit {
    override fun invoke() {
        HttpManager.getInstance().doRequest().doLogout(true)
    }
}
