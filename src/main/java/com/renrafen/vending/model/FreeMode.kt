package com.renrafen.vending.model

import java.io.Serializable

/**
 * A mode that gives free uses of the machine; freeUse is the number of uses available.
 */
abstract class FreeMode(title: String, description: String?, icon: Int, val freeUse: Int) : VmMode(title, description, icon, 1), Serializable
