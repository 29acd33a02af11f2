package com.renrafen.vending.manager.bluetooth

/**
 * Start-up time of the application, taken by SmartVendingApplication.onCreate.
 */
object StartUpStats {
    var startUpTimeMillis: Long? = null
        private set

    fun setStartUpTime() {
        startUpTimeMillis = System.currentTimeMillis()
    }
}
