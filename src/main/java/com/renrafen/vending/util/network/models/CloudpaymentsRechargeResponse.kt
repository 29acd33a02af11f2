/*
 * Holds a Gson-mapped reply listing saved one-click payment options for a recharge.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * The list is nullable, so a missing JSON field leaves it null rather than empty.
 */
data class CloudpaymentsRechargeResponse(
    @SerializedName("oneClickPayments")
    val oneClickPayments: List<CloudPaymentsOneClickPayment>?
) {

    data class CloudPaymentsOneClickPayment(
        @SerializedName("token")
        val token: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("identifier")
        val identifier: String,
        @SerializedName("iconUrl")
        val iconUrl: String
    )

}
