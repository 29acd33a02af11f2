/*
 * Handles HTTP failures that mean the same for every request, and logs out through HttpManager's
 * request object when the session or server verification is lost.
 */
package com.renrafen.vending.manager

import android.content.Context
import android.widget.Toast
import com.renrafen.vending.R
import com.renrafen.vending.manager.network.http.HttpManager
import retrofit2.HttpException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Handles the HTTP errors that mean the same for every request; the callers show their own error
 * when this returns false.
 */
object HttpErrorManager {

    /**
     * Returns true when the error has been handled here: a 503 (the client already started the
     * service-unavailable logout), a 401 (expired session: toast, then logout) or an SSL peer
     * failure (logout as for an unavailable service).
     */
    fun handleHttpError(error: Throwable, context: Context): Boolean {
        if (error is HttpException && error.code() == 503) {
            return true
        }

        // The 503 check comes first, so a 503 never reaches the logout branches below.
        if (error is HttpException && error.code() == 401) {
            Toast.makeText(context, R.string.refresh_expired, Toast.LENGTH_LONG).show()
            logoutAndGoToLogin(false)
        } else if (error is SSLPeerUnverifiedException) {
            HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
        } else {
            // Every other error, including other HTTP codes, is left to the caller.
            return false
        }

        return true
    }

    /**
     * Passes the flag to HttpManager's doLogout unchanged.
     */
    fun logoutAndGoToLogin(doLogoutParameter: Boolean) {
        HttpManager.getInstance().doRequest().doLogout(doLogoutParameter)
    }
}
