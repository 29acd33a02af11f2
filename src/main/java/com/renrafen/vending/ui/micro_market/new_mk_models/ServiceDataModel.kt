/*
 * Bundles one micro market's serial number, name, cart total and cart lines with optional session
 * and service identifiers as a Serializable value.
 */
package com.renrafen.vending.ui.micro_market.new_mk_models

import java.io.Serializable

/**
 * Only the serial number is non-null, so callers must handle a missing total or cart list.
 */
data class ServiceDataModel(
    val microMarketSerialNumber: String,
    val microMarketName: String?,
    val microMarketShoppingCartTotalAmount: Double?,
    val microMarketShoppingCartDetail: List<MicroMarketShoppingCartDetailModel>?,
    val microMarketSessionToken: String? = null,
    val microMarketId: Int? = null,
    val serviceId: Int? = null,
    val establishmentId: Int? = null,
    val servicePhoneNumber: String? = null
): Serializable {
}
