package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for finalizing a payment: gateway transaction id and gateway.
 */
data class OnlinePaymentFinalizeData(
    val gatewayTxID: String?,
    val paymentGateway: String?
) : LogDataModel()
