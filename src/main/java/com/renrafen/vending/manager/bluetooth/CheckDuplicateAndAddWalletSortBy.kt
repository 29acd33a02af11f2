/*
 * Compares only priority, lower first. Equal priorities compare as 0, so their order depends on
 * the sort the caller uses, not on this comparator.
 */
package com.renrafen.vending.manager.bluetooth

import com.renrafen.vending.model.VmMode

/**
 * Orders the modes by ascending priority once the wallet is added, so the wallet takes its place
 * among them; modes of equal priority keep their order.
 */
class CheckDuplicateAndAddWalletSortBy : Comparator<VmMode> {
    override fun compare(a: VmMode, b: VmMode): Int = compareValues(a.priority, b.priority)
}
