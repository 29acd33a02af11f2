/*
 * preAuthAmount is the only mutable part. CreditCardMethod must stay Serializable too, or
 * serializing a mode that holds a saved card fails.
 */
package com.renrafen.vending.model

import java.io.Serializable
import java.math.BigDecimal

/**
 * Payment with a card through the wallet's online payment service: type is the payment method
 * type, creditCard the saved card (null offers to add one), preAuthAmount the amount the
 * pre-authorization reserved.
 */
class CreditCardMode(
    title: String,
    description: String?,
    icon: Int,
    val type: String,
    val creditCard: CreditCardMethod?
) : VmMode(title, description, icon, 4), Serializable {

    /**
     * Stays null unless something sets it after construction.
     */
    var preAuthAmount: BigDecimal? = null

    data class CreditCardMethod(
        val cardId: String?,
        val cardName: String,
        val cardNumber: String,
        val cardIconUrl: String?
    ) : Serializable
}
