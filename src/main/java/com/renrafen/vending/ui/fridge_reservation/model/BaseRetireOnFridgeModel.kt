package com.renrafen.vending.ui.fridge_reservation.model

/**
 * A row of the list of products to collect from the fridges: a header or a fridge with its products.
 */
abstract class BaseRetireOnFridgeModel
