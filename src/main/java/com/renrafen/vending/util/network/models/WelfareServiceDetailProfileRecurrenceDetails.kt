/*
 * Holds a welfare profile's recurrence as parsed from JSON: a type, a list of
 * WelfareServiceDetailRecurrenceList items and a list of hour strings, each null when its key is
 * missing.
 */
package com.renrafen.vending.util.network.models

import com.google.gson.annotations.SerializedName
import unnamed.WelfareServiceDetailRecurrenceList

data class WelfareServiceDetailProfileRecurrenceDetails(
    @SerializedName("welfareProfileRecurrenceType")
    val welfareProfileRecurrenceType: String? = null,
    @SerializedName("welfareProfileRecurrenceList")
    val welfareProfileRecurrenceList: List<WelfareServiceDetailRecurrenceList>? = null,
    @SerializedName("welfareProfileRecurrenceListHours")
    val welfareProfileRecurrenceListHours: List<String>? = null
)
