package com.renrafen.vending.ui.onboarding.search_sale_point.model

import android.graphics.drawable.Drawable

/**
 * A card of the sale point search that tells the user what to change; the additional texts and
 * images are the steps shown under the subtitle, and a null button text hides the button.
 */
data class SettingsCard(
    val id: SettingsTypeId,
    val title: String,
    val subtitle: String,
    val firstAdditionalText: String? = null,
    val secondAdditionalText: String? = null,
    val firstImage: Drawable? = null,
    val secondImage: Drawable? = null,
    val thirdImage: Drawable? = null,
    val actionButtonText: String? = null
)
