package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a disconnection: address, cause as in DisconnectionCause, and setting.
 */
data class EndConnectionData(
    val bleAddress: String?,
    val disconnectionCause: String,
    val disconnectionSetting: String
) : LogDataModel()
