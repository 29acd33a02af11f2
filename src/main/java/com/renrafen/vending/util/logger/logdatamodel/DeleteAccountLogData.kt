package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for account deletion, holding one message, which may be null.
 */
data class DeleteAccountLogData(
    val message: String?
) : LogDataModel()
