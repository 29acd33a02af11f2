/*
 * A process-wide holder of one string, null until something assigns it.
 */
package com.renrafen.vending.manager.bluetooth

/**
 * The wallet prefixes regular expression of the logged user's profile, set at login; the Bluetooth
 * scans match device names with it.
 */
object BleConnectionRegex {
    var value: String? = null
}
