/*
 * Builds a non-cancelable alert, shown after a connection failure, that offers to request a refund
 * or simply to close. The positive button reports onRequestRefund and the negative one reports
 * onOK to the listener. AlertDialog buttons dismiss the dialog after their click handler runs, so
 * either choice also closes it.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Offered after a failed connection to a vending machine: ask for a refund of the credit, or just
 * close.
 */
public class RequestRefoundAfterConnectionFailedDialog extends AppDialog<RequestRefoundAfterConnectionFailedDialog.RequestRefoundAfterConnectionFailedDialogListener> {

    public static final String TAG = RequestRefoundAfterConnectionFailedDialog.class.getSimpleName();

    public interface RequestRefoundAfterConnectionFailedDialogListener {
        void onRequestRefund(RequestRefoundAfterConnectionFailedDialog dialog);

        void onOK(RequestRefoundAfterConnectionFailedDialog dialog);
    }

    public RequestRefoundAfterConnectionFailedDialog() {
        // Without back or outside dismissal, one of the two listener callbacks always runs.
        setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        // Returns false: both buttons call getListener() without a null check, so a listener must
        // be present.
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive slot holds the refund action, and the negative slot holds the plain OK.
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.request_refund_after_connection_failed_message, getContext()))
                .setPositiveButton(R.string.request_refund_button, (dialog, which) -> getListener().onRequestRefund(this))
                .setNegativeButton(R.string.ok, (dialog, which) -> getListener().onOK(this))
                .create();
    }
}
