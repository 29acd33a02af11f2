/*
 * The button action for the store-error dialog; it logs out and passes true to doLogout.
 */
package signUpStep2

import com.renrafen.vending.manager.network.http.HttpManager

object LogoutStoreErrorAction : () -> Unit {
    override fun invoke() {
        HttpManager.getInstance().doRequest().doLogout(true)
    }
}
