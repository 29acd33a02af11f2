package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a payment response: order number, XPay response, and source.
 */
data class OnlinePaymentResponseData(
    val orderNumber: String?,
    val xPayResponse: String?,
    val source: String?
) : LogDataModel()
