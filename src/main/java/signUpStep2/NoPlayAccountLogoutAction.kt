/*
 * Logout action for the missing Play account dialog, calling doLogout with true.
 */
package signUpStep2

import com.renrafen.vending.manager.network.http.HttpManager

internal object NoPlayAccountLogoutAction : () -> Unit {
    override fun invoke() {
        HttpManager.getInstance().doRequest().doLogout(true)
    }
}
