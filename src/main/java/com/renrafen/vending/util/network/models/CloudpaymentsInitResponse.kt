/*
 * Holds the merchandPublicId and invoiceId for starting a Cloudpayments payment.
 */
package com.renrafen.vending.util.network.models

data class CloudpaymentsInitResponse(
    val merchandPublicId: String,
    val invoiceId: String
)
