package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for fridge status: an integer code and the BLE address.
 */
data class FridgeStatusData(
    val code: Int,
    val bleAddress: String?
) : LogDataModel()
