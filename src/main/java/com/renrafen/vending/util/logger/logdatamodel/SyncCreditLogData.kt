/*
 * Mutable LogDataModel record carrying a single active flag.
 */
package com.renrafen.vending.util.logger.logdatamodel

/**
 * As a data class, its equality and toString come from active alone.
 */
data class SyncCreditLogData(
    var active: Boolean
) : LogDataModel()
