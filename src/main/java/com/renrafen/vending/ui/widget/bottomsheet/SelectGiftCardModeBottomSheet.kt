/*
 * Shows a bottom sheet that lists gift-card usage modes and passes the tapped mode to itemClick.
 * After construction, call setGiftCardDetail (retailer name and image) or setDetail (image
 * hidden); either one attaches the list's layout manager. Then call setVmModes to fill the list.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetSelectGiftCardModeBinding
import com.renrafen.vending.model.VmMode
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.ui.adapter.VmModeListAdapter
import com.renrafen.vending.util.WidgetUtil

class SelectGiftCardModeBottomSheet(
    context: Context,
    itemClick: (VmMode) -> Unit,
    dismissListener: DialogInterface.OnDismissListener? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    /**
     * Created lazily on its first read in init. It captures itemClick, so every row tap goes
     * straight to the caller.
     */
    private val adapter by lazy { VmModeListAdapter(itemClick) }
    private lateinit var modeRecycler: RecyclerView
    private lateinit var image: ImageView
    private var giftCardDetail: ShoppingCatalogRetailerDetail? = null
    init {
        setCancelable(true)
        val binding = SheetSelectGiftCardModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleText = binding.titleTxt
        descriptionText = binding.descriptionTxt
        modeRecycler = binding.modeRecycler
        image = binding.typeImg

        modeRecycler.adapter = adapter
        setOnDismissListener(dismissListener)
    }

    fun setGiftCardDetail(giftCardDetail: ShoppingCatalogRetailerDetail) {
        this.giftCardDetail = giftCardDetail
        setTitle(giftCardDetail.retailerName)
        // The recycler gets a layout manager only here or in setDetail, so rows passed to
        // setVmModes are not laid out until one of these has run.
        modeRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        WidgetUtil.setGiftCardPreviewPicture(giftCardDetail.retailerImageUrl,image)
    }

    fun setDetail() {
        modeRecycler.layoutManager =  LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        image.visibility = View.GONE
        WidgetUtil.setGiftCardPreviewPicture("",image)
    }

    /**
     * A String argument resolves to this overload instead of the dialog's setTitle(CharSequence),
     * so the name goes into the sheet's own title view, not the window title.
     */
    private fun setTitle(retailerName: String) {
        titleText.text = retailerName
    }

    fun setVmModes(items: List<VmMode>) {
        adapter.setItems(items)
    }

}
