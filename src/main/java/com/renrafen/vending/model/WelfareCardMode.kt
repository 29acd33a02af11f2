package com.renrafen.vending.model

import java.io.Serializable

/**
 * Payment with a welfare card.
 */
class WelfareCardMode(title: String, description: String?, icon: Int) : VmMode(title, description, icon, 4), Serializable
