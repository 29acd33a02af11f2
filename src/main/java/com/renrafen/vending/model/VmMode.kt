package com.renrafen.vending.model

import java.io.Serializable

/**
 * A way to pay or use a machine in one session (wallet credit, card, free vend, discount,
 * welfare service), as listed to the user with its title, description and icon. The priority
 * tells the kind of mode: 1 free uses, 2 discounts and surcharges, 3 wallet, 4 payment cards.
 */
abstract class VmMode(
    val title: String,
    val description: String?,
    val icon: Int,
    val priority: Int
) : Serializable
