/*
 * Crops a bitmap to its centred square, then paints that square through a clamped shader into a
 * circle on a new bitmap of the same size. When asked, it adds a white stroke ring.
 */
package com.renrafen.vending.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that crops the image to a centred circle; with [withBorder] a white ring
 * is drawn around it.
 */
class CircleTransformation(context: Context, private val withBorder: Boolean) : Transformation {

    private val borderWidth = 2 * context.resources.displayMetrics.density

    override fun transform(source: Bitmap): Bitmap {
        // The square's side is the shorter edge, so a 300×200 source gives size 200, x 50 and y 0.
        val size = minOf(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val config = source.config ?: Bitmap.Config.ARGB_8888

        val squared = Bitmap.createBitmap(source, x, y, size, size)
        // Picasso expects the source to be recycled when a new bitmap is returned. If createBitmap
        // handed back the source itself, the later recycle of squared frees it.
        if (squared != source) {
            source.recycle()
        }

        val result = Bitmap.createBitmap(size, size, config)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = size / 2f
        canvas.drawCircle(radius, radius, radius, paint)

        if (withBorder) {
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            borderPaint.style = Paint.Style.STROKE
            borderPaint.color = Color.WHITE
            borderPaint.strokeWidth = borderWidth
            // A stroke is centred on its path, so drawing at the radius minus half the width keeps
            // the whole ring inside the bitmap.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint)
        }

        squared.recycle()
        return result
    }

    override fun key(): String = "circle(border=$withBorder)"
}
