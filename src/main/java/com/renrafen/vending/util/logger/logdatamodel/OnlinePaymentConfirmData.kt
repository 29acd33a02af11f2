package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a payment confirmation: order received, order number, payment method.
 */
data class OnlinePaymentConfirmData(
    val orderReceived: String?,
    val orderNumber: String?,
    val paymentMethod: String?
) : LogDataModel()
