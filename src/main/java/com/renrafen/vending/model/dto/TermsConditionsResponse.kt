/*
 * Server outcome carrying the terms text in content; all three fields are nullable and default to
 * null.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class TermsConditionsResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("content")
    val content: String? = null
)
