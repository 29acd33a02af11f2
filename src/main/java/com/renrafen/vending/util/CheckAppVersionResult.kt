/*
 * Three singleton outcomes; a when over them needs no else branch.
 */
package com.renrafen.vending.util

sealed class CheckAppVersionResult {
    object OK : CheckAppVersionResult()
    object KO : CheckAppVersionResult()
    object UNEVALUATED : CheckAppVersionResult()
}
