/*
 * Immutable LogDataModel record of a wallet brand, credit amounts and an optional state.
 */
package com.renrafen.vending.util.logger.logdatamodel

/**
 * state defaults to null, so callers may leave it out.
 */
data class EasyTransacEndData(
    val walletBrand: String,
    val walletLocalCredit: Float,
    val credit: Float?,
    val state: Int? = null
) : LogDataModel()
