package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a finalize success: gateway transaction id and gateway.
 */
data class OnlinePaymentFinalizeSuccessData(
    val gatewayTxID: String?,
    val paymentGateway: String?
) : LogDataModel()
