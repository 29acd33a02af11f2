/*
 * Shows an FAQ-style sheet whose title comes from a string resource and whose message is passed in
 * as text. It cannot be cancelled, so only the two close controls wired in init dismiss it.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetFaqBinding
import com.renrafen.vending.model.VendingMachine

class FaqBottomSheet(context: Context, @StringRes titleRes: Int, messageRes: CharSequence) :
    BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var closeButton: Button
    private lateinit var closeImg: ImageView

    private var vm: VendingMachine? = null


    init {
        setCancelable(false)
        val binding = SheetFaqBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleText = binding.titleTxt
        descriptionText = binding.descriptionTxt
        // The close button is the view the layout names addCardBtn.
        closeButton = binding.addCardBtn
        closeImg = binding.closeButton

        titleText.text = context.resources.getString(titleRes)
        // The message is a CharSequence, so styled or linked text keeps its spans. The movement
        // method below makes link spans tappable.
        descriptionText.text = messageRes
        descriptionText.movementMethod = LinkMovementMethod.getInstance()

        closeButton.setOnClickListener {
            dismiss()
        }

        closeImg.setOnClickListener {
            dismiss()
        }
    }
}
