package com.renrafen.vending.ui.fridge_reservation.model

/**
 * A row of the delivery point list: an office header, a fridge delivery point or a user office.
 */
abstract class BaseDeliveryPointModel
