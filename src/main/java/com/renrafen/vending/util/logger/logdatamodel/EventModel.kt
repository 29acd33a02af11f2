/*
 * Mutable log entry whose timestamp, type and payload all start null and are filled in later.
 */
package com.renrafen.vending.util.logger.logdatamodel

/**
 * One log event as sent to the server: when it happened, its type and its payload (a DataModel
 * read back from the log table or a LogDataModel built in the session).
 */
class EventModel {
    var timestamp: Long? = null
    var eventType: String? = null
    var dataModel: Any? = null
}
