/*
 * Shows a support-ticket result text in a non-cancelable alert that has only an OK button. The
 * text travels in the arguments bundle from newInstance to onCreateDialog. The dialog has no
 * listener type (Object), and OK just dismisses it.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Shows the outcome of sending a support ticket; callers look it up by TAG so that only one is
 * on screen.
 */
public class TicketResponseDialog extends AppDialog<Object> {

    public static final String TAG = TicketResponseDialog.class.getSimpleName();

    private static final String MESSAGE = "MESSAGE";

    /**
     * Puts the text in the arguments so that it survives recreation; onCreateDialog throws if this
     * factory was not used.
     */
    public static TicketResponseDialog newInstance(String message) {
        TicketResponseDialog dialog = new TicketResponseDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    public TicketResponseDialog() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK calls dismiss() directly, so no callback leaves the dialog.
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(requireArguments().getString(MESSAGE), getContext()))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
