package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload holding an Adyen response as plain text, which may be null.
 */
data class AdyenResponseData(
    val response: String?
) : LogDataModel()
