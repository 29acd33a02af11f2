/*
 * The button action for the no-Play-account dialog; it logs out and passes true to doLogout.
 */
package signUpStep2

import com.renrafen.vending.manager.network.http.HttpManager

object LogoutNoAccountAction : () -> Unit {
    override fun invoke() {
        HttpManager.getInstance().doRequest().doLogout(true)
    }
}
