package com.renrafen.vending.ui.common_composable.graphics_util

import com.renrafen.vending.R

/**
 * Drawing helpers shared by the composables.
 */
object GraphicsUtil {

    /**
     * Expired items stay visible but are drawn at half opacity.
     */
    fun setAlphaIfExpired(expired: Boolean): Float = if (expired) 0.5f else 1f

    /** Disabled items stay visible but are drawn at half opacity. */
    fun setAlphaIfEnabled(enabled: Boolean): Float = if (enabled) 1f else 0.5f

    /** The colour resource of a primary button: the brand colour when enabled, grey when not. */
    fun getColorBasedOnButtonState(enabled: Boolean): Int = if (enabled) R.color.colorPrimary else R.color.mediumGrey

    /** The start and end colour resources of a primary button's gradient, by its state. */
    fun getColorListBasedOnButtonState(enabled: Boolean): Pair<Int, Int> =
        if (enabled) R.color.colorPrimary to R.color.colorPrimaryDark else R.color.mediumGrey to R.color.mediumGrey
}
