package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a finalize failure: gateway ids plus the communication error message.
 */
data class OnlinePaymentFinalizeErrorData(
    val gatewayTxID: String?,
    val paymentGateway: String?,
    val commErrorMessage: String?
) : LogDataModel()
