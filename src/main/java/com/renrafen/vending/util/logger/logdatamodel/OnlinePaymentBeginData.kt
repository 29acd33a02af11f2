package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a payment's start: wallet, current and selected credit, gateway ids.
 */
data class OnlinePaymentBeginData(
    val walletBrand: String?,
    val currentCredit: Float,
    val creditSelected: Float,
    val gatewayTxID: String?,
    val paymentGateway: String?
) : LogDataModel()
