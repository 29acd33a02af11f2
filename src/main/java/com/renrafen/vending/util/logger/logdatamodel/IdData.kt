package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload holding a single id, which may be null.
 */
data class IdData(
    val id: String?
) : LogDataModel()
