package com.renrafen.vending.util.logger.logdatamodel

/**
 * Base of the payloads handed to EventsLog.logEvent; each subclass is serialised to JSON with its
 * own fields.
 */
abstract class LogDataModel
