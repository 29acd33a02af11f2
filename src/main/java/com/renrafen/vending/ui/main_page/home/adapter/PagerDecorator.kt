/*
 * Draws a row of short page indicator lines under a horizontal RecyclerView and reserves room for
 * them beneath each item. On each onDrawOver pass it centres one rounded line per adapter item and
 * paints them all in the inactive color. It then repaints the line at the first visible position
 * in the active color. The vertical position is fixed from the parent's height on the first draw,
 * and getItemOffsets adds the same indicator height as bottom space. All sizes are scaled by the
 * system display density held in the companion.
 */
package com.renrafen.vending.ui.main_page.home.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrafen.vending.R

class PagerDecorator(context: Context) : RecyclerView.ItemDecoration() {
    private val mInterpolator: AccelerateDecelerateInterpolator
    private val mPaint: Paint
    /**
     * A 32 dp band. It is the bottom inset under every item and the distance the indicators sit
     * above the first measured bottom edge.
     */
    private val mIndicatorHeight: Int = (DP * 32).toInt()
    /**
     * The parent's height, read only on the first draw. Later size changes don't move the
     * indicators.
     */
    private var mFirstParentHeigh: Int = 0
    private val colorActive: Int = context.resources.getColor(R.color.colorPrimaryDark)
    private val colorInactive: Int = context.resources.getColor(R.color.colorPrimaryTrans)

    /**
     * Stroke width of the indicator lines.
     */
    private val mIndicatorStrokeWidth: Float = DP * 8

    /**
     * Width of the indicator dot.
     */
    private val mIndicatorItemLength: Float = 2 * DP
    /**
     * Guards the one-time height capture in onDrawOver.
     */
    private var mIsFirstCalculation = true

    /**
     * Padding between indicators.
     */
    private val mIndicatorItemPadding: Float = DP * 12
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (mIsFirstCalculation) {
            mFirstParentHeigh = parent.height
            mIsFirstCalculation = false
        }
        // Needs an adapter attached; the !! throws if there is none.
        val itemCount: Int = parent.adapter!!.itemCount


        // center horizontally, calculate width and subtract half from center
        val totalLength: Float = mIndicatorItemLength * itemCount
        // max(0, …) keeps an empty adapter from giving negative padding. Example at density 2 with
        // 3 items: each line is 4 px and each gap 24 px, so the row is 3*4 + 2*24 = 60 px wide,
        // and on a 1080 px parent it starts at (1080 - 60) / 2 = 510.
        val paddingBetweenItems = kotlin.math.max(0, itemCount - 1) * mIndicatorItemPadding
        val indicatorTotalWidth = totalLength + paddingBetweenItems
        val indicatorStartX = (parent.width - indicatorTotalWidth) / 2f

        // place the indicators above the bottom of the first measured parent height
        val indicatorPosY = mFirstParentHeigh.toFloat() - mIndicatorHeight
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

        // find active page (which should be highlighted)
        val layoutManager: LinearLayoutManager = parent.layoutManager as LinearLayoutManager
        // The first visible item counts as the active page, even if it is only partly on screen.
        val activePosition: Int = layoutManager.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        val activeChild: View = layoutManager.findViewByPosition(activePosition)!!
        val left: Int = activeChild.getLeft()
        val width: Int = activeChild.getWidth()

        // the highlight is always drawn without a swipe offset
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, 0f, itemCount)
    }

    /**
     * Each line starts one item length plus one padding after the previous one, which matches the
     * total width computed in onDrawOver.
     */
    private fun drawInactiveIndicators(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        mPaint.setColor(colorInactive)

        // width of item indicator including padding
        val itemWidth: Float = mIndicatorItemLength + mIndicatorItemPadding
        var start = indicatorStartX
        for (i in 0 until itemCount) {
            // draw the line for every item
            c.drawLine(start, indicatorPosY, start + mIndicatorItemLength, indicatorPosY, mPaint)
            start += itemWidth
        }
    }

    /**
     * A progress of 0 draws one full line at highlightPosition. Any other progress splits the
     * highlight: the current line is drawn from progress * length to its end, and the next line
     * from its start to the same length. Example: with length 4 and progress 0.25, the current
     * line covers +1 to +4 and the next covers 0 to +1. onDrawOver always passes 0.
     */
    private fun drawHighlights(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float, itemCount: Int) {
        mPaint.setColor(colorActive)

        // width of item indicator including padding
        val itemWidth: Float = mIndicatorItemLength + mIndicatorItemPadding
        if (progress == 0f) {
            // no swipe, draw a normal indicator
            val highlightStart = indicatorStartX + itemWidth * highlightPosition
            c.drawLine(highlightStart, indicatorPosY, highlightStart + mIndicatorItemLength,
                indicatorPosY, mPaint)
        } else {
            var highlightStart = indicatorStartX + itemWidth * highlightPosition
            // calculate partial highlight
            val partialLength: Float = mIndicatorItemLength * progress

            // draw the cut off highlight
            c.drawLine(highlightStart + partialLength, indicatorPosY,
                highlightStart + mIndicatorItemLength, indicatorPosY, mPaint)

            // draw the highlight overlapping to the next item as well
            if (highlightPosition < itemCount - 1) {
                // Moves to the next indicator. The guard above skips this for the last item, which
                // has no next line.
                highlightStart += itemWidth
                c.drawLine(highlightStart, indicatorPosY, highlightStart + partialLength,
                    indicatorPosY, mPaint)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every child gets the same bottom inset, which leaves a band below the pages for the
        // indicators.
        outRect.bottom = mIndicatorHeight
    }





    init {
        mPaint = Paint()
        mPaint.setStrokeCap(Paint.Cap.ROUND)
        mPaint.setStrokeWidth(mIndicatorStrokeWidth)
        mPaint.setStyle(Paint.Style.STROKE)
        mPaint.setAntiAlias(true)
        mInterpolator = AccelerateDecelerateInterpolator()
    }

    companion object {
        /**
         * Read from the system Resources when the class loads. Every dp size in this class is
         * multiplied by it.
         */
        private val DP: Float = Resources.getSystem().getDisplayMetrics().density
    }
}
