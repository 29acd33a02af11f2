package com.renrafen.vending.model

import java.io.Serializable

/**
 * Free uses of a recycling machine.
 */
class FreeRecycleMode(title: String, description: String?, icon: Int, freeUse: Int) : FreeMode(title, description, icon, freeUse), Serializable
