package com.renrafen.vending.model

/**
 * One step of how to use the machine in the chosen mode, with its icon.
 */
data class VmWayToUse(val name: String, val icon: Int)
