package com.renrafen.vending.ui.fridge.models

/**
 * A row of the fridge points-of-sale list: a city header ([FridgeOfficeHeaderModel]) or an office
 * ([FridgeUserOfficeModel]).
 */
abstract class BaseFridgeUserOfficeModel
