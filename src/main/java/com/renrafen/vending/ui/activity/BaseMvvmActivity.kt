/*
 * Base activity that owns an NfcManager, which turns on foreground NFC dispatch only while the
 * activity is resumed. It keeps a loading flag that blocks back presses and toggles an optional
 * loading view. Its logout helpers hand each case to the request object from HttpManager.
 */
package com.renrafen.vending.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.renrafen.vending.R
import com.renrafen.vending.manager.NfcManager
import com.renrafen.vending.manager.network.http.HttpManager

abstract class BaseMvvmActivity : BaseActivity() {

    protected var isLoading = false

    private lateinit var nfcManager: NfcManager

    /**
     * Subclasses that keep the null default get only the flag change from showLoading, with no
     * visible indicator.
     */
    protected open fun getLoadingView(): View? = null

    open fun showLoading(loading: Boolean) {
        isLoading = loading
        getLoadingView()?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * nfcManager is lateinit and assigned here, so onResume and hasNfc depend on onCreate having
     * run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Instantiate an utility object managing all NFC operations
        nfcManager = NfcManager(this);
    }

    override fun onBackPressed() {
        if (!isLoading) {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        Log.d(
            toString(),
            "onNewIntent $intent"
        )
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Foreground dispatch may only be enabled while the activity is in the foreground, hence
        // the pairing with onPause.
        nfcManager.enableForegroundDispatch(this);
    }

    override fun onPause() {
        // This runs before super.onPause, so dispatch is turned off while the activity is still in
        // the foreground.
        nfcManager.disableForegroundDispatch(this);
        super.onPause()
    }

    fun doLogoutWithSessionExpired() {
        Toast.makeText(this, R.string.refresh_expired, Toast.LENGTH_LONG).show()
        // The toast is shown on this activity before the logout request runs.
        HttpManager.getInstance().doRequest().doLogout(false)
    }

    fun doLogoutForServiceUnavailable(){
        HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
    }

    fun doLogoutForSSLException(){
        HttpManager.getInstance().doRequest().doLogoutForCertificateError()
    }

    /**
     * Only NFC_ON counts as available; any other status returns false.
     */
    fun hasNfc(): Boolean = nfcManager.getNfcStatus() == NfcManager.NFC_ON

}
