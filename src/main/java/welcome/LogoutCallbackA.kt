/*
 * Each invocation of this singleton asks HttpManager's shared instance to log out, passing true.
 */
package welcome

import com.renrafen.vending.manager.network.http.HttpManager

internal object LogoutCallbackA : Function0<Unit> {
    override fun invoke() {
        (HttpManager.getInstance().doRequest()).doLogout(true)
    }
}
