package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * A saved one-click card of its payment gateway, with the key the gateway charges it by.
 */
class PaymentMethodXpay(
    @SerializedName("contractNumber")
    val contractNumber: String? = null
) : PaymentMethod()
