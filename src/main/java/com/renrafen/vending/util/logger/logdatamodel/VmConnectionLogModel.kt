package com.renrafen.vending.util.logger.logdatamodel

import java.math.BigDecimal

/**
 * Payload of the mode-chosen events: each mode fills only the fields it has, the rest stay null.
 */
data class VmConnectionLogModel(
    val vmSelected: String? = null,
    val vmType: Int? = null,
    val freeUses: Int? = null,
    val freeUsesInput: Map<String, Int>? = null,
    val welfareServiceTitle: String? = null,
    val welfareServiceId: Int? = null,
    val welfareServiceDescription: String? = null,
    val welfareServiceRemainingValue: Double? = null,
    val welfareCard: String? = null,
    val totalCreditAfterSelection: BigDecimal? = null,
    val promoId: Int? = null,
    val promoType: String? = null,
    val discountSurchargeDescription: String? = null,
    val discountSurchargeTypeValue: Int? = null,
    val paymentMeanType: String? = null,
    val cardNumber: String? = null
) : LogDataModel()
