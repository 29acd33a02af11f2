/*
 * Pairs a LoggableEvents event with its android.util.Log priority level.
 */
package com.renrafen.vending.util.logger

/**
 * One entry of the LoggableEvents table: the event and the android.util.Log priority it is logged
 * at. The name is the event's enum name, as stored in the log table.
 */
data class LoggableEventModel(
    val eventType: LoggableEvents.Events,
    val level: Int
) {
    /**
     * Computed from the enum on every read, so it always matches eventType.
     */
    val name: String
        get() = eventType.name
}
