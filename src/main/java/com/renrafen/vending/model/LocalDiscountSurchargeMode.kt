/*
 * The percentage and the custom-price flag go to DiscountSurchargeMode; the promo's id, type and
 * title are all optional.
 */
package com.renrafen.vending.model

import java.io.Serializable

/**
 * The promo active on the connected machine, as a discount or surcharge of discountPerc percent.
 */
class LocalDiscountSurchargeMode(
    title: String,
    description: String?,
    icon: Int,
    discountPerc: Int,
    customPricesOnWallet: Boolean?,
    val promoId: Int?,
    val promoType: String?,
    promoTitle: String?
) : DiscountSurchargeMode(title, description, icon, discountPerc, customPricesOnWallet), Serializable {
    /**
     * promoTitle is only a constructor parameter, so its value is kept under this name.
     */
    val promoDiscTitle: String? = promoTitle
}
