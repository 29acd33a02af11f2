/*
 * Shows a notice that back press and outside touches cannot cancel, so its OK button is the only
 * way out. That button notifies the listener, which AppDialog takes from the parent fragment or
 * activity when either implements the interface.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Tells the user an Adyen payment failed; closing it is reported to the listener.
 */
public class AdyenErrorDialog extends AppDialog<AdyenErrorDialog.AdyenErrorDialogListener> {

    public static final String TAG = AdyenErrorDialog.class.getSimpleName();

    public interface AdyenErrorDialogListener {
        void onAdyenErrorCancel();
    }

    public AdyenErrorDialog() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.xpay_payment_rejected, getContext()))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The listener is optional here, so a host without the interface gets no
                    // callback and the dialog still closes.
                    if (getListener() != null) {
                        getListener().onAdyenErrorCancel();
                    }
                })
                .create();
    }
}
