/*
 * Gson model of the delete-account answer. accountDeletionTime is a Long time value, null when its
 * key is absent.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class DeleteAccountResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("accountDeletionTime")
    val accountDeletionTime: Long? = null
)
