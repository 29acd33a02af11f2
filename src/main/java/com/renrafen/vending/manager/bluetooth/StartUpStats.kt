/*
 * Holds one measurement, 0 until setStartUpTime runs. Both clocks are elapsed realtime, so time
 * spent asleep is counted and wall-clock changes are not.
 */
package com.renrafen.vending.manager.bluetooth

import android.os.Process
import android.os.SystemClock

/**
 * How long the app took to start: from the start of the process to the end of the
 * application's onCreate, in milliseconds.
 */
object StartUpStats {
    var startUpTimeInMillis: Long = 0
        private set

    fun setStartUpTime() {
        startUpTimeInMillis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
    }
}
