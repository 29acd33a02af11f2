/*
 * Wraps a single services text string as a Parcelable so it can travel inside a Bundle.
 */
package com.renrafen.vending.ui.onboarding.multiwalletDestination.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServicesData(
    var servicesText: String
) : Parcelable
