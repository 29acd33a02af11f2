package com.renrafen.vending.ui.common_composable.graphics_util

/**
 * Drawing helpers shared by the composables.
 */
object GraphicsUtil {

    /**
     * Expired items stay visible but are drawn at half opacity.
     */
    fun setAlphaIfExpired(expired: Boolean): Float = if (expired) 0.5f else 1f
}
