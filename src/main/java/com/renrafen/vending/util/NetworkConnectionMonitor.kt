/*
 * Tracks network availability by registering a ConnectivityManager callback that sets the shared
 * isConnected flag in the companion object. startNetworkCallback must run before the flag can
 * become true, and stopNetworkCallback unregisters the stored callback.
 */
package com.renrafen.vending.util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.util.Log
import com.renrafen.vending.manager.CrashlyticsManager
import kotlin.properties.Delegates

class NetworkConnectionMonitor(private val application: Application) {
    companion object Network {
        /**
         * Shared by every instance and read by HttpClientSelector; every assignment is logged, and
         * it stays false until a network reports available.
         */
        var isConnected by Delegates.observable(false) { prop, old, new ->
           Log.d(TAG, new.toString())
        }
        private const val TAG = "NetworkConnectionMonitor"
    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun startNetworkCallback() {
        val cm = application
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()
        try {
            // The callback is stored through also before registration completes, so a failed
            // registration has to clear it again below.
            cm.registerNetworkCallback(
                builder.build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: android.net.Network) {
                        isConnected = true
                    }

                    override fun onLost(network: android.net.Network) {
                        isConnected = false
                    }
                }.also { networkCallback = it }
            )
        } catch(ex: Exception) {
            networkCallback = null
            CrashlyticsManager.reportException(ex)
        }
    }

    fun stopNetworkCallback() {
        val cm = application
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Does nothing if start failed or stop already ran; clearing it lets a later start
        // register afresh.
        networkCallback?.let { cm.unregisterNetworkCallback(it) }
        networkCallback = null
    }

}
