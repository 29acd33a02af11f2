/*
 * Closed set of singleton variants, so a when over Flavour can be exhaustive with no else branch.
 */
package com.renrafen.vending.ui.main_page

sealed class Flavour {
    object Generic : Flavour()
    object Argenta : Flavour()
    object Matipay : Flavour()
    object Coven : Flavour()
    object MyVend : Flavour()
    object Modo : Flavour()
    object SiVending : Flavour()
    object Maghetti : Flavour()
    object Pellegrini : Flavour()
    object DiaPay : Flavour()
}
