package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * Answer to the transactions sent for recovery: the user's wallets as the server has them after applying them.
 */
data class RecoveryTransactionsResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("userWallets")
    val userWallets: List<UserWallet> = emptyList()
)
