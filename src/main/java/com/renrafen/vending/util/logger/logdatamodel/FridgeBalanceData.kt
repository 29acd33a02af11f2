package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload for a fridge balance: total, money, method, order, and XPay response.
 */
data class FridgeBalanceData(
    val orderTotalToPay: Float?,
    val moneyInserted: String?,
    val paymentMethod: String?,
    val orderNumber: String?,
    val remainingPaidWithCcData: String?,
    val xPayResponse: String?
) : LogDataModel()
