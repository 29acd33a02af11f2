/*
 * An event payload with no fields, so only its class tells events apart.
 */
package com.renrafen.vending.util.logger.logdatamodel

class TapIntentFromHistoryData : LogDataModel()
