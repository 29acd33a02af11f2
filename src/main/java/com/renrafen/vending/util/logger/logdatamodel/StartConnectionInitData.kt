package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a connection start, holding the BLE address.
 */
data class StartConnectionInitData(
    val bleAddress: String?
) : LogDataModel()
