package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a network check: the selected machine and the internet flag.
 */
data class NetworkConnectionCheckData(
    val vmSelected: String?,
    val internetEnabled: Boolean
) : LogDataModel()
