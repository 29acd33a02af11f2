/*
 * Shows a retailer's gift card details in a cancelable bottom sheet: name, an HTML description
 * with tappable links, and a preview image. setGiftCardDetail fills the views from one
 * ShoppingCatalogRetailerDetail. As in the NFC sheet, the dismiss listener and the close icon are
 * wired through the overridden setOnDismissListener.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetSelectGiftCardDetailsBinding
import com.renrafen.vending.model.dto.ShoppingCatalogRetailerDetail
import com.renrafen.vending.util.WidgetUtil

/**
 * Displays additional information relative to the gift card item previously selected.
 *
 */
class SelectGiftCardDetailsBottomSheet(
    context: Context, dismissListener: DialogInterface.OnDismissListener? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private var giftCardDetail: ShoppingCatalogRetailerDetail? = null
    private var titleText: TextView
    private var descriptionText: TextView
    private var image: ImageView
    private var closeBottomSheet: ImageView

    init {
        setCancelable(true)

        val binding = SheetSelectGiftCardDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        titleText = binding.titleTxt
        descriptionText = binding.descriptionTxt
        image = binding.typeImg
        closeBottomSheet = binding.closeBottomSheet

        // This call must come after closeBottomSheet is assigned, because the override below sets
        // a click listener on it.
        setOnDismissListener(dismissListener)
    }

    fun setGiftCardDetail(giftCardDetail: ShoppingCatalogRetailerDetail) {
        this.giftCardDetail = giftCardDetail
        // A String argument resolves to the private setTitle(String) below, which writes into
        // titleText rather than using the dialog's own CharSequence setTitle.
        setTitle(giftCardDetail.retailerName)
        setDescription(giftCardDetail.retailerLongDescription)
        WidgetUtil.setGiftCardPreviewPicture(giftCardDetail.retailerImageUrl, image)
    }

    private fun setTitle(retailerName: String) {
        titleText.text = retailerName
    }

    /**
     * A null description clears the text. Otherwise the HTML is parsed in compact mode, and
     * LinkMovementMethod makes its links respond to taps.
     */
    private fun setDescription(retailerLongDesc: String?) {
        descriptionText.text = retailerLongDesc?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
        descriptionText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Every call registers the close icon handler again; it dismisses the sheet, which fires
     * whichever dismiss listener is set.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        closeBottomSheet.setOnClickListener { dismiss() }
    }

}
