package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a failed connection: BLE address and GATT status.
 */
data class ConnectionErrorData(
    val bleAddress: String?,
    val gattStatus: Int
) : LogDataModel()
