/*
 * Holds one office as a Parcelable subtype of BaseFridgeUserOfficeModel; city and address default
 * to null when omitted.
 */
package com.renrafen.vending.ui.fridge.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FridgeUserOfficeModel(
    val officeCod: String?,
    val officeDes: String?,
    val officeHasDiscounts: Boolean,
    val officeCity: String? = null,
    val officeAddress: String? = null
) : BaseFridgeUserOfficeModel(),
    Parcelable
