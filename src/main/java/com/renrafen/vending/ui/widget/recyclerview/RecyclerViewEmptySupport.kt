/*
 * RecyclerView that switches between itself and an empty view as its adapter's item count moves
 * between zero and non-zero. An observer on the current adapter re-checks after changes, inserts
 * and removals. Setting the adapter or the empty view also re-checks, so the order in which the
 * two are set does not matter.
 */
package com.renrafen.vending.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items.
 */
class RecyclerViewEmptySupport @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var emptyView: View? = null

    /**
     * Only these three notifications trigger a check; moves and item changes keep the count the
     * same.
     */
    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = checkIfEmpty()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = checkIfEmpty()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = checkIfEmpty()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregisters from the old adapter before replacing it, so the old adapter can no longer
        // toggle these views.
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        checkIfEmpty()
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        checkIfEmpty()
    }

    private fun checkIfEmpty() {
        // Does nothing until both an empty view and an adapter are set.
        val view = emptyView ?: return
        val adapter = adapter ?: return
        val empty = adapter.itemCount == 0
        view.visibility = if (empty) View.VISIBLE else View.GONE
        // With 0 items the list is GONE and the empty view is VISIBLE. With 3 items it is the
        // reverse.
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
