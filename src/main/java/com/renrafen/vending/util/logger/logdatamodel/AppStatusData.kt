package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload holding one status code string, which may be null.
 */
data class AppStatusData(
    val statusCode: String?
) : LogDataModel()
