/*
 * Lists saved payment methods in a bottom sheet and reports the user's choices to a
 * PaymentMethodOneClickListener. Tapping a row or the add button closes the sheet and calls the
 * matching listener method. Swiping a row left removes it from the local list, notifies the
 * listener, and closes the sheet once no rows remain. The adapter and the swipe callback share
 * paymentMethodList, so a removal is seen by both.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.BottomsheetOneClickPaymentMethodBinding
import com.renrafen.vending.model.dto.PaymentMethod
import com.renrafen.vending.ui.adapter.OneClickPaymentMethodListAdapter
import com.renrafen.vending.ui.widget.recyclerview.RecyclerItemTouchHelper

class OneClickPaymentMethodBottomSheet(
    context: Context,
    paymentMethods: List<PaymentMethod>,
    private val listener: PaymentMethodOneClickListener
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    /**
     * A mutable copy, so removing swiped rows leaves the caller's list unchanged.
     */
    private val paymentMethodList: MutableList<PaymentMethod> = paymentMethods.toMutableList()

    private val addFab: Button
    private val paymentMethodRecycler: RecyclerView

    init {
        val binding = BottomsheetOneClickPaymentMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addFab = binding.fabAddNew
        paymentMethodRecycler = binding.paymentsRecycler

        addFab.setOnClickListener {
            this.dismiss()
            listener.onAddNewMethod()
        }

        // The adapter gets this same list instance, so the removeAt in the swipe callback changes
        // what it shows.
        val adapter = OneClickPaymentMethodListAdapter(paymentMethodList) { pm -> this@OneClickPaymentMethodBottomSheet.onItemClick(pm) }
        paymentMethodRecycler.layoutManager = LinearLayoutManager(context,  RecyclerView.VERTICAL, false)
        paymentMethodRecycler.isNestedScrollingEnabled = false
        paymentMethodRecycler.itemAnimator = DefaultItemAnimator()
        paymentMethodRecycler.adapter = adapter

        // Drag directions are 0 and swipe is LEFT only, so rows cannot be reordered and only a
        // left swipe deletes.
        val itemTouchHelperCallback = RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT) { _, _, position ->
            adapter.notifyItemRemoved(position)
            // The same position is used both to notify the adapter and to remove the item from the
            // shared list.
            val paymentMethod = paymentMethodList.removeAt(position)
            listener.onItemSwipeToDelete(paymentMethod)

            if (paymentMethodList.isEmpty()) {
                this.dismiss()
            }
        }

        val touchHelper = ItemTouchHelper(itemTouchHelperCallback)
        touchHelper.attachToRecyclerView(paymentMethodRecycler)
    }

    /**
     * Unlike the add button, this calls the listener before dismissing.
     */
    private fun onItemClick(paymentMethod: PaymentMethod) {
        listener.onItemClick(paymentMethod)
        this.dismiss()
    }

    /**
     * Carries the sheet's three outcomes back to the caller: add a new method, pick one, or delete
     * one by swiping.
     */
    interface PaymentMethodOneClickListener {
        fun onAddNewMethod()
        fun onItemClick(paymentMethod: PaymentMethod)
        fun onItemSwipeToDelete(paymentMethod: PaymentMethod)
    }
}
