/*
 * Abstract price-adjusting mode where discountPercentage below 100 counts as a discount, so 90 is
 * a discount and 100 or 110 is not.
 */
package com.renrafen.vending.model

import java.io.Serializable

abstract class DiscountSurchargeMode(title: String, description: String?,  icon: Int, val discountPercentage: Int, val customPrice: Boolean?) : VmMode(title, description, icon, 2), Serializable {

    val isDiscount: Boolean
        get() = discountPercentage < 100
}
