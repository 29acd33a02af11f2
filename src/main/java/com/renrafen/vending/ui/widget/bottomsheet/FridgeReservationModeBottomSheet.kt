/*
 * Offers a bottom sheet listing VmMode choices; back presses and outside touches can cancel it.
 * The adapter is created lazily from the click callback and attached in init. setVmModes pushes
 * the list into it. setDetail supplies the vertical layout manager, which init does not set.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetSelectFridgeReservationModeBinding
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.ui.adapter.VmModeListAdapter

class FridgeReservationModeBottomSheet(
    context: Context,
    itemClick: (VmMode) -> Unit,
    dismissListener: DialogInterface.OnDismissListener? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private var giftCardDetail: ShoppingCatalogRetailerDetail? = null
    /**
     * Lazy, so the first access in init builds the adapter with the supplied itemClick.
     */
    private val adapter by lazy {
        VmModeListAdapter(itemClick)
    }
    private lateinit var modeRecycler: RecyclerView

    init {
        setCancelable(true)
        SheetSelectFridgeReservationModeBinding.inflate(layoutInflater).apply {
            setContentView(root)
            this@FridgeReservationModeBottomSheet.modeRecycler = this.modeRecycler
            this@FridgeReservationModeBottomSheet.modeRecycler.adapter = adapter
            // With the default null argument, no dismiss listener is set.
            this@FridgeReservationModeBottomSheet.setOnDismissListener(dismissListener)
        }
    }

    fun setDetail() {
        // Each call installs a new LinearLayoutManager in place of the previous one.
        modeRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    fun setVmModes(items: List<VmMode>) {
        adapter.setItems(items)
    }
}
