package com.renrafen.vending.model

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A row of the tutorial chooser: picture, title and subtitle, the tutorial's type code and what a tap starts.
 */
class SelectTutorialItem(
    @DrawableRes val imageRes: Int?,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    val type: Int,
    val onClickListener: View.OnClickListener
)
