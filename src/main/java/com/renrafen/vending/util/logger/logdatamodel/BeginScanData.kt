package com.renrafen.vending.util.logger.logdatamodel

/**
 * Log payload with no fields; the event type alone says everything.
 */
class BeginScanData : LogDataModel()
