/*
 * Hosts a bottom sheet with a single vertical list; back presses and outside touches can cancel
 * it. Callers build it, then call show or showMultiWallet with an adapter. The chosen adapter is
 * attached to the one RecyclerView before the sheet appears and replaces any earlier adapter. Each
 * dismiss call is reported to the listener afterwards.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetListBinding
import com.renrafen.vending.model.singlerow.RowItem
import com.renrafen.vending.ui.adapter.MultiWalletSheetAdapter
import com.renrafen.vending.ui.adapter.SheetItemsListAdapter

class BottomSheetListDialog(
    context: Context,
    title: String,
    private val listener: OnBottomSheetListDialogListener
) :
    BottomSheetDialog(context, R.style.MainPageBottomSheetDialogTheme) {

    lateinit private var sheetRecycler: RecyclerView

    /**
     * Resolves the string resource first, then delegates to the primary constructor.
     */
    constructor(context: Context, @StringRes titleRes: Int, listener: OnBottomSheetListDialogListener) : this(context, context.getString(titleRes), listener)

    init {
        setCancelable(true)
        val binding: SheetListBinding = SheetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sheetRecycler = binding.sheetRv

        sheetRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    fun <T : RowItem> show(adapter: SheetItemsListAdapter<T>) {
        sheetRecycler.adapter = adapter
        super.show()
    }

    fun <T : RowItem> showMultiWallet(adapter: MultiWalletSheetAdapter<T>) {
        sheetRecycler.adapter = adapter
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the base dismiss and fires on every call to dismiss.
        listener.onDismiss()
    }

    interface OnBottomSheetListDialogListener {
        fun onDismiss()
    }
}
