/*
 * A stateless callback that starts a logout through the HTTP manager's request object, passing
 * true.
 */
package welcome

import com.renrafen.vending.manager.network.http.HttpManager

internal object LogoutCallbackB : Function0<Unit> {
    override fun invoke() {
        (HttpManager.getInstance().doRequest()).doLogout(true)
    }
}
