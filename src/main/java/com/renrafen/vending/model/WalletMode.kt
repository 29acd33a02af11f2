package com.renrafen.vending.model

import java.io.Serializable

/**
 * Payment with the wallet credit; customPrice tells whether the wallet uses its own prices.
 */
class WalletMode(title: String, description: String?, icon: Int, val customPrice: Boolean?) : VmMode(title, description, icon, 3), Serializable
