/*
 * Mutable LogDataModel record pairing a timestamp string with a credit amount.
 */
package com.renrafen.vending.util.logger.logdatamodel

/**
 * Both fields are var, so equals and hashCode change if either is reassigned.
 */
data class SyncBadRequestLogData(
    var transactionTimeStamp: String,
    var credit: Float
) : LogDataModel()
