/*
 * Shows a non-cancelable bottom sheet asking the user to add a card, with a title, an icon and an
 * optional second line. Both buttons only invoke the caller's callbacks, so the caller must
 * dismiss the sheet itself.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.text.style.RelativeSizeSpan
import androidx.core.content.res.ResourcesCompat
import com.binaryfork.spanny.Spanny
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetShoppingAddCardBinding
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan

class ShoppingAddCardBottomSheet(
    context: Context,
    addCardClick: (()->Unit)? = null,
    notNowClick: (()->Unit)? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private val binding: SheetShoppingAddCardBinding

    init {
        setCancelable(false)
        binding = SheetShoppingAddCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.addCardBtn.setOnClickListener { addCardClick?.invoke() }
        binding.notNowBtn.setOnClickListener { notNowClick?.invoke() }
    }

    fun setTitle(title: String, icon: Int, description: String? = null) {
        // The null second argument cannot match the Int icon parameter, so this call resolves to
        // the private overload with no serial.
        setTitle(title,null, description)
        binding.typeImg.setImageResource(icon)
    }

    private fun setTitle(vmName: String, vmSerial: String? = null, availabilityAmount: String? = null) {
        // For example, title "Shop" with description "5.00 available" gives "Shop" plus a second
        // line at 87.5% size in the regular Gilroy font; with no description, only the title line
        // shows.
        val title = if(!vmSerial.isNullOrEmpty()) "$vmName - $vmSerial" else vmName

        val spanny = Spanny(title)
        availabilityAmount?.let {
            spanny.append(
                "\n" + it,
                RelativeSizeSpan(0.875F),
                CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.gilroy_regular))
            )
        }
        binding.titleTxt.text = spanny
    }


}
