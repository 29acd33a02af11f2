/*
 * When invoked, it logs out through the request object of the shared HttpManager, passing true.
 */
package welcome

import com.renrafen.vending.manager.network.http.HttpManager

internal object BiometricLogoutCallback : Function0<Unit> {
    override fun invoke() {
        (HttpManager.getInstance().doRequest()).doLogout(true)
    }
}
