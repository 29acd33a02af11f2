/*
 * Shows a cancelable bottom sheet with NFC tap guidance text and an animation, which closes
 * through its close icon or by cancelling. The optional dismiss listener from the constructor goes
 * through the overridden setOnDismissListener, and that override also wires up the close icon.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.SheetNfcOnboardingConnectionBinding

/**
 * Displays the modal to be used for tips and tricks to use the right approach
 * with the NFC reader.
 *
 */
class NfcOnboardingBottomSheet(
    context: Context, dismissListener: DialogInterface.OnDismissListener? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    private var descriptionText: TextView
    private var lowerText: TextView
    private var nfcTapAnim: LottieAnimationView
    private var closeBottomSheet: ImageView

    init {
        setCancelable(true)

        val binding = SheetNfcOnboardingConnectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        descriptionText = binding.descriptionTxt
        lowerText = binding.descriptionLowerTxt
        nfcTapAnim = binding.loadingAnim
        closeBottomSheet = binding.closeBottomSheet

        // This call must come after closeBottomSheet is assigned, because the override below sets
        // a click listener on it.
        setOnDismissListener(dismissListener)
    }

    /**
     * Every call registers the close icon handler again; the handler stops the Lottie animation
     * before dismissing.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        closeBottomSheet.setOnClickListener {
            nfcTapAnim.cancelAnimation()
            dismiss()
        }
    }

}
