/*
 * Shows a bottom sheet that cannot be cancelled and asks the user to add a card for one vending
 * machine. The caller passes both button actions at construction. setVm then fills in the icon and
 * a styled title. updateSerial redraws that title while the sheet is visible for the same machine,
 * and setMessage replaces the body text. Neither button dismisses the sheet, so closing it is left
 * to the callbacks.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.text.style.RelativeSizeSpan
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.binaryfork.spanny.Spanny
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetAddCreditCardBinding
import com.renrafen.vending.model.VendingMachine
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan

class AddCreditCardBottomSheet(
    context: Context,
    notNowClick: () -> Unit,
    addCardClick: () -> Unit
) :
    BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private var _binding: SheetAddCreditCardBinding? = null
    /**
     * Throws if read while _binding is null; init assigns it before any other use.
     */
    private val binding get() = _binding!!

    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var addCardButton: Button
    private lateinit var notNowButton: Button

    private var vm: VendingMachine? = null

    init {
        // Back presses and outside touches do not close the sheet.
        setCancelable(false)
        _binding = SheetAddCreditCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleText = binding.titleTxt
        descriptionText = binding.descriptionTxt
        addCardButton = binding.addCardBtn
        notNowButton = binding.notNowBtn

        addCardButton.setOnClickListener {
            addCardClick()
        }

        notNowButton.setOnClickListener {
            notNowClick()
        }
    }

    /**
     * The stored machine lets updateSerial check whether a later update is for the machine on
     * screen.
     */
    fun setVm(vm: VendingMachine) {
        this.vm = vm
        setTitle(vm)
        binding.typeImg.setImageResource(vm.icon)
    }

    private fun setTitle(vendingMach: VendingMachine) {
        // Example: a title resource reading "Cooler" with nameToShow "Hall" gives "Cooler - Hall";
        // a null or empty name leaves the resource text unchanged.
        var title = context.getString(vendingMach.title)
        if (!vendingMach.nameToShow.isNullOrEmpty())
            title += " - " + vendingMach.nameToShow
        val spanny = Spanny(title)
        // When present, the description goes on its own line at 0.875 of the title size, in the
        // regular font.
        if (vendingMach.description != null)
            spanny.append(
                "\n" + context.getString(vendingMach.description!!),
                RelativeSizeSpan(.875f),
                CustomTypefaceSpan(
                    ResourcesCompat.getFont(context, R.font.gilroy_regular)
                ),
            )
        titleText.text = spanny
    }

    fun updateSerial(vm: VendingMachine) {
        if (this.isShowing)
            // Uses ==, so the match follows VendingMachine's equals; updates for other machines,
            // or while hidden, are ignored.
            if (this.vm == vm)
                setTitle(vm)
    }

    fun setMessage(message: String) {
        descriptionText.text = message
    }


}
