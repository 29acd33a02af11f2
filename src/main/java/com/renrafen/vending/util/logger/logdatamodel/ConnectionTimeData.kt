package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload with two millisecond values for connection timing.
 */
data class ConnectionTimeData(
    val bleConnectionTimeInMillis: Long,
    val startConnectionTimeInMillis: Long
) : LogDataModel()
