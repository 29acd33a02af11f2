package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for RBK Money: wallet brand, local credit, and credit.
 */
data class RBKMoneyBeginData(
    val walletBrand: String?,
    val walletLocalCredit: Float,
    val credit: Float
) : LogDataModel()
