/*
 * Parcelable header model holding one mutable text, usable wherever a BaseFridgeUserOfficeModel is
 * expected.
 */
package com.renrafen.vending.ui.fridge.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FridgeOfficeHeaderModel(
    var headerText: String,
): BaseFridgeUserOfficeModel(), Parcelable
