package com.renrafen.vending.model.dto

import com.google.gson.annotations.SerializedName

/**
 * The priority the wallet gives to a service type (the higher it is, the earlier it is offered).
 */
data class ServicePriority(
    @SerializedName("serviceType")
    val serviceType: String? = null,
    @SerializedName("servicePriority")
    val servicePriority: Int? = null
)
