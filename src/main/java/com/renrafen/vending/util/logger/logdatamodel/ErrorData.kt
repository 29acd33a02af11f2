package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload holding one error text, which may be null.
 */
data class ErrorData(
    val error: String?
) : LogDataModel()
