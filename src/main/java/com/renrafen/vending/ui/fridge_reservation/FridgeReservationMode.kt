/*
 * Lists the fridge reservation modes: multiple fridges, a single fridge, or disabled.
 */
package com.renrafen.vending.ui.fridge_reservation

enum class FridgeReservationMode {
    MULTI_FRIDGE,
    SINGLE_FRIDGE,
    DISABLED
}
