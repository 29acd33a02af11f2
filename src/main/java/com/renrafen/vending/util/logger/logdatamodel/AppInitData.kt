package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload at app start: autologin, offline, wallet data, and elapsed check time.
 */
data class AppInitData(
    val autologin: Boolean,
    val offline: Boolean,
    val walletLocalCredit: Float?,
    val walletBrand: String?,
    val checkEnvElapsed: Long?
) : LogDataModel()
