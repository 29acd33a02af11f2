/*
 * Holds one value that a single reader takes once through getContentIfNotHandledOrReturnNull,
 * while peekContent keeps it readable to all.
 */
package com.renrafen.vending.ui.utils

/**
 * Wraps a value posted through LiveData so that it is consumed once: a configuration change
 * re-delivers the Event, but its content is handed out only to the first reader.
 */
open class Event<out T>(private val content: T) {

    /**
     * Flips to true on the first take and never back; only the class itself can set it.
     */
    var hasBeenHandled = false
        private set

    /**
     * Returns the content and marks it handled; null once it has been handled.
     */
    fun getContentIfNotHandledOrReturnNull(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content whether or not it has been handled.
     */
    fun peekContent(): T = content
}
