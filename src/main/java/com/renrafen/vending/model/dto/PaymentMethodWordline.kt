package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * A saved one-click card of its payment gateway, with the key the gateway charges it by.
 */
class PaymentMethodWordline(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("clientId")
    val clientId: String = "",
    @SerializedName("alias")
    val alias: String = ""
) : PaymentMethod()
