package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a scan's end: devices found and the fromTap flag.
 */
data class EndScanData(
    val numDevicesFound: Int,
    val fromTap: Boolean
) : LogDataModel()
