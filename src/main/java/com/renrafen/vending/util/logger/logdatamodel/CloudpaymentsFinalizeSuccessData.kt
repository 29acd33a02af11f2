/*
 * Immutable LogDataModel record of a wallet brand, credit amounts and an optional status code.
 */
package com.renrafen.vending.util.logger.logdatamodel

data class CloudpaymentsFinalizeSuccessData(
    val walletBrand: String,
    val walletLocalCredit: Float,
    val credit: Float?,
    val statusCode: String?
) : LogDataModel()
