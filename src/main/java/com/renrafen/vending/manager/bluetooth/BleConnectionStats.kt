/*
 * A mutable timing record. Callers set the four time stamps, and the two amounts subtract each
 * pair on every read. initBleStats sets all four back to 0 before a new measurement.
 */
package com.renrafen.vending.manager.bluetooth

/**
 * Time stamps of one connection to a vending machine: the Bluetooth connection and the network
 * call that starts the session. The amounts are the elapsed milliseconds, 0 until both ends are set.
 */
class BleConnectionStats {
    var bleStartConnectionTimeStamp: Long = 0
    var bleEndConnectionTimeStamp: Long = 0
    var netCallInitStartConnectionTimeStamp: Long = 0
    var netCallEndStartConnectionTimeStamp: Long = 0

    val bleConnectionTimeAmount: Long
        get() = elapsed(bleStartConnectionTimeStamp, bleEndConnectionTimeStamp)

    val startConnectionTimeAmount: Long
        get() = elapsed(netCallInitStartConnectionTimeStamp, netCallEndStartConnectionTimeStamp)

    fun initBleStats() {
        bleStartConnectionTimeStamp = 0
        bleEndConnectionTimeStamp = 0
        netCallInitStartConnectionTimeStamp = 0
        netCallEndStartConnectionTimeStamp = 0
    }

    /**
     * A missing start (0) or an end earlier than the start gives 0. For example, start 1000 and
     * end 1250 give 250, while start 1000 and end 0 give 0.
     */
    private fun elapsed(start: Long, end: Long): Long =
        if (start > 0 && end >= start) end - start else 0
}
