/*
 * Touch listener that claims every touch on the list and then does nothing with it. While added,
 * it blocks scrolling and taps on the rows; removing it restores them.
 */
package com.renrafen.vending.ui.widget.recyclerview.touchlistener

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Added to a RecyclerView to swallow every touch, so the list can't be scrolled or tapped while
 * it is attached.
 */
class RecyclerViewDisabler : RecyclerView.OnItemTouchListener {

    /**
     * Claiming every event routes it to onTouchEvent, which ignores it, so the list never scrolls
     * or clicks.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = true

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
