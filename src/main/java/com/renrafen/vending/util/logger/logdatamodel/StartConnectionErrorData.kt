package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a connection start error: BLE address and error text.
 */
data class StartConnectionErrorData(
    val bleAddress: String?,
    val errorText: String?
) : LogDataModel()
