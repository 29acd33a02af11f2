package com.renrafen.vending.ui.widget.custom

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.renrafen.vending.R

/**
 * Row of dots under a ViewPager, one per page: the current page's dot uses ci_drawable, the others
 * ci_drawable_unselected (or the same dot, half transparent). On every page change the
 * accessibility listener is told the new position.
 */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface AccessibilityTutorialListener {
        fun onPageSelected(position: Int)
    }

    private var mAccessibilityTutorialListener: AccessibilityTutorialListener? = null
    private var viewPager: ViewPager? = null
    private val indicatorWidth: Int
    private val indicatorHeight: Int
    private val indicatorMargin: Int
    private val drawableRes: Int
    private val drawableUnselectedRes: Int

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectDot(position)
            mAccessibilityTutorialListener?.onPageSelected(position)
        }
    }

    // The pages can change after setViewPager (the tutorial list is filled later), so the dots are
    // rebuilt whenever the adapter reports a change.
    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            createDots()
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val defaultSize = (5 * resources.displayMetrics.density + 0.5f).toInt()
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator)
        indicatorWidth = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, defaultSize)
        indicatorHeight = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, defaultSize)
        indicatorMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, defaultSize)
        drawableRes = a.getResourceId(R.styleable.CircleIndicator_ci_drawable, 0)
        drawableUnselectedRes = a.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, drawableRes)
        a.recycle()
    }

    fun setmAccessibilityTutorialListener(listener: AccessibilityTutorialListener?) {
        mAccessibilityTutorialListener = listener
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.adapter?.registerDataSetObserver(dataSetObserver)
        createDots()
    }

    private fun createDots() {
        removeAllViews()
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        for (i in 0 until count) {
            val dot = View(context)
            val params = LayoutParams(indicatorWidth, indicatorHeight)
            params.leftMargin = indicatorMargin
            params.rightMargin = indicatorMargin
            addView(dot, params)
        }
        selectDot(pager.currentItem)
    }

    private fun selectDot(position: Int) {
        for (i in 0 until childCount) {
            val selected = i == position
            val res = if (selected) drawableRes else drawableUnselectedRes
            val dot = getChildAt(i)
            dot.background = if (res != 0) ContextCompat.getDrawable(context, res) else defaultDot()
            // Without a separate unselected drawable the other dots are the same shape, faded.
            dot.alpha = if (selected || drawableUnselectedRes != drawableRes) 1f else 0.5f
        }
    }

    private fun defaultDot(): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.WHITE)
    }
}
