package com.renrafen.vending.model

import java.io.Serializable

/**
 * Free vends of the wallet for the machine's category.
 */
class FreeVendMode(title: String, description: String?, icon: Int, freeUse: Int) : FreeMode(title, description, icon, freeUse), Serializable
