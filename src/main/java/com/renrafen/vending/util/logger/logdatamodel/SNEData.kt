package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload holding an SNE status and error message, each possibly null.
 */
data class SNEData(
    val sneStatus: String?,
    val sneErrorMessage: String?
) : LogDataModel()
