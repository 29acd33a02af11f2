/*
 * All fields start null and are set one at a time, so any of them may be missing when read.
 */
package com.renrafen.vending.model

/**
 * What the user reports about a machine fault: the wallet, the fault type code and a description.
 */
class FaultProblemInfo {
    var walletSelected: String? = null
    var contentCode: String? = null
    var description: String? = null
}
