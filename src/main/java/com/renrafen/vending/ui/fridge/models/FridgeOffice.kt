/*
 * Holds one mutable office name, which stays an empty string until set.
 */
package com.renrafen.vending.ui.fridge.models

/**
 * The fridge office (point of sale) chosen in the fridge flow, shared by its screens.
 */
class FridgeOffice {
    var frigeOfficeName: String = ""
}
