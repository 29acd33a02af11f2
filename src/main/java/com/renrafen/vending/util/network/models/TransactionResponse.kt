/*
 * Response with a result, a message and a list of TransactionElement entries that defaults to
 * empty when the constructor gets none.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

data class TransactionResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("transactions")
    val transactions: List<com.renrafen.vending.model.dto.TransactionElement> = emptyList()
)
