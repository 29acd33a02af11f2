package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for the end of RBK Money: wallet, credits, and an integer state.
 */
data class RBKMoneyEndData(
    val walletBrand: String?,
    val walletLocalCredit: Float,
    val credit: Float,
    val state: Int
) : LogDataModel()
