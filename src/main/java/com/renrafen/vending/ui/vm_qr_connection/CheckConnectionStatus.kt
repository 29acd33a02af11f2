/*
 * States a connection check can be in; only Connecting and Connected carry a nullable next call
 * period, defaulting to 0.
 */
package com.renrafen.vending.ui.vm_qr_connection

sealed class CheckConnectionStatus{
    object Init : CheckConnectionStatus()
    data class Connecting(val nextCallPeriod: Long? = 0) : CheckConnectionStatus()
    data class Connected(val nextCallPeriod: Long? = 0) : CheckConnectionStatus()
    object Disconnected : CheckConnectionStatus()
    object ErrorOnConnection : CheckConnectionStatus()
}
