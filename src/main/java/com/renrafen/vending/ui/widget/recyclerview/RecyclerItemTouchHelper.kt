/*
 * Makes a swipe-only ItemTouchHelper callback. The drag and swipe direction flags go straight to
 * SimpleCallback, and every completed swipe is passed to the onSwiped lambda. The lambda also
 * receives the adapter position, so the caller can remove or restore that row.
 */
package com.renrafen.vending.ui.widget.recyclerview

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-only ItemTouchHelper callback: items are not moved by drag, and a swipe is reported to
 * [onSwiped] with the view holder, the swipe direction and the adapter position.
 */
class RecyclerItemTouchHelper(
    dragDirs: Int,
    swipeDirs: Int,
    private val onSwiped: (viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) -> Unit
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Returns true without changing the adapter. With dragDirs set to 0, drags never reach this
     * method.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = true

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) if the item has already left the
        // adapter, so the lambda must be ready for it.
        onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }
}
