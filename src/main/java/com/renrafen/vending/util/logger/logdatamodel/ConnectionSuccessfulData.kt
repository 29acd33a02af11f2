package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a successful connection, holding the BLE address.
 */
data class ConnectionSuccessfulData(
    val bleAddress: String?
) : LogDataModel()
