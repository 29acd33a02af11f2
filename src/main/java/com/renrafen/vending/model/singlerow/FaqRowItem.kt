package com.renrafen.vending.model.singlerow

/**
 * A question of the FAQ list (its string) and its answer.
 */
data class FaqRowItem(val problemResId: Int, val solution: CharSequence)
