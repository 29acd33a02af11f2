/*
 * Server outcome listing Service entries; unlike result and message, services defaults to an empty
 * array rather than null.
 */
package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

data class ServicesResponse(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("services")
    val services: Array<Service> = emptyArray()
)
