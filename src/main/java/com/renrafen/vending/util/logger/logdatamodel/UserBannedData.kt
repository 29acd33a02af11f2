/*
 * Log payload naming the wallet brand, possibly null, of a banned-user event.
 */
package com.renrafen.vending.util.logger.logdatamodel

data class UserBannedData(
    val walletBrand: String?
) : LogDataModel()
