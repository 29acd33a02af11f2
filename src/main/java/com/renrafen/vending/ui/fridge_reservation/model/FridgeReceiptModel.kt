package com.renrafen.vending.ui.fridge_reservation.model

import com.renrafen.vending.model.FridgeReceiptItem
import com.renrafen.vending.model.VmMode
import java.io.Serializable
import java.math.BigDecimal

/**
 * What the reservation receipt shows after a paid order: the fridge (type title, serial number and
 * name), the payment mode, the products and the total spent. Serializable, as it travels in
 * navigation arguments.
 */
data class FridgeReceiptModel(
    val title: Int?,
    val fridgeSerialNumber: String?,
    val bleAddress: String?,
    val sessionToken: Long?,
    val fridgeTitle: String?,
    val mode: VmMode,
    val successMessage: Int?,
    val items: List<FridgeReceiptItem>,
    val totalSpent: BigDecimal,
    val fridgeProductCategoryCod: String?,
    val fridgeProductCategoryDes: String?,
    val fridgeProductCategoryColor: String?
) : Serializable
