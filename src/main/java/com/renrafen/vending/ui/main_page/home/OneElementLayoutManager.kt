/*
 * checkLayoutParams sets every child's width to the RecyclerView's inner width before accepting
 * it, so each item fills the row. For example, 1080 px with 32 px padding on each side gives 1016
 * px.
 */
package com.renrafen.vending.ui.main_page.home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal layout manager for the services banner when it holds a single service: the item takes
 * the whole width and the list does not scroll, so there is nothing to swipe away.
 */
class OneElementLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean = false

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        lp?.width = width - paddingStart - paddingEnd
        return true
    }
}
