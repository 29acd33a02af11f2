/*
 * Immutable LogDataModel record of a wallet brand, credit amounts, a nullable paymentId and
 * optional details.
 */
package com.renrafen.vending.util.logger.logdatamodel

/**
 * The trailing state, message and gateway default to null, so callers can omit them or pass them
 * by name.
 */
data class OnlinePaymentEndData(
    val walletBrand: String,
    val walletLocalCredit: Float,
    val credit: Float?,
    val paymentId: String?,
    val state: Int? = null,
    val message: String? = null,
    val gateway: String? = null
) : LogDataModel()
