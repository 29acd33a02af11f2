package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * A saved one-click card of its payment gateway, with the key the gateway charges it by.
 */
class PaymentMethodCloudpayments(
    @SerializedName("token")
    val token: String = ""
) : PaymentMethod()
