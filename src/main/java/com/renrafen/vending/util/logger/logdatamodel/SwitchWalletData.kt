package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a wallet switch: previous and current brand, and the type.
 */
data class SwitchWalletData(
    val previousWalletBrand: String?,
    val currentWalletBrand: String?,
    val type: String?
) : LogDataModel()
