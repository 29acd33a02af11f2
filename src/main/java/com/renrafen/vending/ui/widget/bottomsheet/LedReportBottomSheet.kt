/*
 * Shows a sheet that reports an LED state and cannot be cancelled. It is built entirely from the
 * drawable and the two string resources passed to the constructor. Init binds the views and fills
 * in the image, title and message once. It also wires both the button and the close icon to
 * dismiss, and these are the only ways to close the sheet.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetYellowLedFaultBinding
import com.renrafen.vending.model.VendingMachine

class LedReportBottomSheet(
    context: Context,
    @DrawableRes ledDrawable: Int,
    @StringRes titleRes: Int,
    @StringRes messageRes: Int
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var addCardButton: Button
    private lateinit var closeImg: ImageView
    private lateinit var ledImg: ImageView

    private var vm: VendingMachine? = null


    init {
        // Back presses and outside touches are ignored, so closing depends on the two listeners
        // below.
        setCancelable(false)
        val binding = SheetYellowLedFaultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleText = binding.titleTxt
        descriptionText = binding.descriptionTxt
        addCardButton = binding.addCardBtn
        closeImg = binding.closeButton
        ledImg = binding.ledImg

        ledImg.setImageResource(ledDrawable)
        titleText.text = context.resources.getString(titleRes)
        descriptionText.text = context.resources.getString(messageRes)

        // This button only closes the sheet.
        addCardButton.setOnClickListener {
            dismiss()
        }

        closeImg.setOnClickListener {
            dismiss()
        }
    }
}
