/*
 * The price change and the custom-price flag go to DiscountSurchargeMode. This class adds the
 * welfare service's identity, its selections and the remaining count, and serves its way-to-use
 * text through SelectionRemoteWayToUse.
 */
package com.renrafen.vending.model

import java.io.Serializable

/**
 * A welfare service that changes prices by discountPercentage on the listed selections.
 */
class DiscountSurchargeWelfareMode(
    title: String,
    description: String?,
    icon: Int,
    discountPercentage: Int,
    customPrice: Boolean?,
    val selections: List<String>?,
    val welfareServiceId: Int,
    private val wayToUseDescription: String,
    val numSelection: Int,
    val welfareServiceProfileId: String?
) : DiscountSurchargeMode(title, description, icon, discountPercentage, customPrice), SelectionRemoteWayToUse, Serializable {

    /** The discounted selections left to the user. */
    val discountUse: Int
        get() = numSelection

    /**
     * The stored text is a non-null String, so this never returns null, even though the signature
     * allows it.
     */
    override fun getRemoteWayToUse(): String? {
        return wayToUseDescription
    }
}
