package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for the end of Adyen: wallet, credit, payment id, message.
 */
data class AdyenEndData(
    val walletBrand: String?,
    val walletLocalCredit: Float,
    val paymentId: String?,
    val message: String?
) : LogDataModel()
