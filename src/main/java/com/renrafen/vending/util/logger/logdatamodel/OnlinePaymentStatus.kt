package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a payment status: order number, gateway, and response.
 */
data class OnlinePaymentStatus(
    val orderNumber: String?,
    val gateway: String?,
    val response: String?
) : LogDataModel()
