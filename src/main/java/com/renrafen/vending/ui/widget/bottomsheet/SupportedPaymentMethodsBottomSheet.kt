/*
 * Shows a bottom sheet offering Google Pay or a new credit card as the payment method. Either
 * button reports the chosen method's enum name to the listener and then dismisses the sheet.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.BottomsheetSupportedPaymentMethodsBinding
import com.renrafen.vending.model.dto.SupportedPaymentMethods

class SupportedPaymentMethodsBottomSheet(
    context: Context,
    private val listener:PaymentMethodOneClickListener,
    dismissListener: DialogInterface.OnDismissListener? = null
) : BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {

    init {
        val binding = BottomsheetSupportedPaymentMethodsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.gpayButton.setOnClickListener {
            onItemClick(SupportedPaymentMethods.GPAY)
        }
        binding.fabAddNew.setOnClickListener {
            onItemClick(SupportedPaymentMethods.CREDIT_CARD)
        }

        setOnDismissListener(dismissListener)
    }

    private fun onItemClick(supportedPaymentMethods: SupportedPaymentMethods) {
        // The listener is called before dismiss(), so it runs ahead of the dismiss listener set in
        // init. It receives the name string, for example "GPAY", not the enum value.
        listener.onItemClick(supportedPaymentMethods.name)
        dismiss()
    }

    interface PaymentMethodOneClickListener{
        fun onItemClick(supportedPaymentMethodsName: String)
    }
}
