/*
 * All fields start null and are set one by one, so a reader must expect any of them to be missing.
 */
package com.renrafen.vending.model

/**
 * What the user reports about a credit problem: its type code, the amount, when it happened and a note.
 */
class CreditProblemInfo {
    var contentCode: String? = null
    var desc: String? = null
    var creditAmount: Double? = null
    var timestamp: String? = null
}
