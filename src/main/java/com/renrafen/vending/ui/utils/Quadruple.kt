package com.renrafen.vending.ui.utils

/**
 * Four values carried together (a LiveData payload); destructured in order.
 */
data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
