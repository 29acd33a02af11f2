/*
 * Compares only priority, lower first. Ties give 0, so their order is left to the sort used.
 */
package com.renrafen.vending.manager.bluetooth

import com.renrafen.vending.model.VmMode

/**
 * Orders the online modes by ascending priority (free uses, discounts, wallet, cards); modes of
 * equal priority keep their order.
 */
class OnlineModesSortBy : Comparator<VmMode> {
    override fun compare(a: VmMode, b: VmMode): Int = compareValues(a.priority, b.priority)
}
