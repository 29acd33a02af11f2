/*
 * Log payload carrying one nullable bleAddress, recorded for an NFC tap event.
 */
package com.renrafen.vending.util.logger.logdatamodel

data class TapNfcData(
    val bleAddress: String?
) : LogDataModel()
