package com.renrafen.vending.util.logger.logdatamodel

/**
 * Logged with APP_STATUS: the status code of the app's integrity check.
 */
data class AppStatusData(
    var statusCode: String
) : LogDataModel()
