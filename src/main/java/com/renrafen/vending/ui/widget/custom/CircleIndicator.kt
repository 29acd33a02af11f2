/*
 * Draws a centred row of dots, one per page of the attached pager's adapter, and fills the dot of
 * the current item. The view registers its own page-change listener on the pager. Each selection
 * forwards the position to the optional accessibility listener and triggers a redraw.
 */
package com.renrafen.vending.ui.widget.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Page indicator of a ViewPager: one dot per page, the current page's dot filled. Each page
 * selected is also told to the accessibility listener, with its position.
 */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    fun interface AccessibilityTutorialListener {
        fun onPageSelected(position: Int)
    }

    private var viewPager: ViewPager? = null
    private var accessibilityTutorialListener: AccessibilityTutorialListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            accessibilityTutorialListener?.onPageSelected(position)
            invalidate()
        }
    }

    fun setmAccessibilityTutorialListener(listener: AccessibilityTutorialListener?) {
        accessibilityTutorialListener = listener
    }

    fun setViewPager(pager: ViewPager) {
        // Detaching from the previous pager stops it from redrawing this view or reporting its
        // pages.
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageChangeListener)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        // With no pager, no adapter or an empty adapter, nothing is drawn.
        if (count == 0) return
        val step = radius * 4
        // Dots sit one step of four radii apart and are centred on the width. With radius 8 px, 3
        // pages and width 200, x runs 68, 100, 132.
        var x = (width - step * (count - 1)) / 2f
        val y = height / 2f
        for (page in 0 until count) {
            paint.style = if (page == pager.currentItem) Paint.Style.FILL else Paint.Style.STROKE
            paint.color = Color.WHITE
            canvas.drawCircle(x, y, radius, paint)
            x += step
        }
    }
}
