package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/** A place where a fridge product is found: the site (fridge or machine) and its selections there. */
data class FridgeProductSite(
    @SerializedName("siteCode")
    val siteCode: String?,
    @SerializedName("siteDescription")
    val siteDescription: String?,
    @SerializedName("siteLocationList")
    val siteLocationList: List<String>?
)
