/*
 * Log payload with no fields; the event type alone says everything.
 */
package com.renrafen.vending.util.logger.logdatamodel

class ExpiredSessionData : LogDataModel()
