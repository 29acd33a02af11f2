/*
 * Swaps the paint's typeface for a fixed one both when measuring and when drawing, so layout
 * widths match the drawn text. Style bits the old typeface had but the new one lacks are simulated
 * on the paint.
 */
package com.renrafen.vending.ui.widget.custom

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Applies a given typeface (for example one of the app's font resources) to a span of text,
 * faking bold or italic where the old style had it and the new typeface lacks it.
 */
class CustomTypefaceSpan(family: String, private val newType: Typeface?) : TypefaceSpan(family) {

    constructor(type: Typeface?) : this("", type)

    constructor(@FontRes fontRes: Int, context: Context?) : this("", ResourcesCompat.getFont(context!!, fontRes))

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface?) {
        if (tf == null) return
        val oldStyle = paint.typeface?.style ?: 0
        // Keeps the bits of the old style that the new one lacks. An old BOLD_ITALIC with a new
        // ITALIC face leaves only BOLD, so only fake bold is set.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
