/*
 * Builds a disconnection cause for a code outside the named causes by adding the "OTHER_" prefix,
 * so the code "X" becomes "OTHER_X".
 */
package com.renrafen.vending.util

/**
 * The cause of a disconnection as the END_CONNECTION log reports it: "APP", "USER", "MODULE", or another cause
 * given by its code.
 */
object DisconnectionCause {
    fun getOtherCause(cause: String): String = "OTHER_$cause"
}
