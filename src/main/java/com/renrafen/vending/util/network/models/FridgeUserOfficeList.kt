/*
 * Holds one office entry for a fridge user, filled by Gson from JSON keys matching each property
 * name.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields directly, so a missing officeHasDiscounts key reads as false and missing text
 * fields stay null.
 */
data class FridgeUserOfficeList(
    @SerializedName("officeCod")
    val officeCod: String?,
    @SerializedName("officeDes")
    val officeDes: String?,
    @SerializedName("officeAddress")
    val officeAddress: String?,
    @SerializedName("officeCity")
    val officeCity: String?,
    @SerializedName("officeHasDiscounts")
    val officeHasDiscounts: Boolean,
    @SerializedName("officeCap")
    val officeCap: String?
)
