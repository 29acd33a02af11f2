/*
 * Builds a plain notice from its arguments: a message given either as text or as a string
 * resource, an optional title and an OK button that dismisses it. Every dismissal, by that button
 * or otherwise, reaches onDismiss, which tells the listener when the host implements the
 * interface.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Notice with a message, an optional title and an OK button. The host hears of the dismissal
 * through ErrorDialogListener when it implements it.
 */
public class ErrorDialog extends AppDialog<ErrorDialog.ErrorDialogListener> {

    public static final String TAG = ErrorDialog.class.getSimpleName();

    private static final String MESSAGE = "MESSAGE";
    private static final String MESSAGE_RES = "MESSAGE_RES";
    private static final String TITLE = "TITLE";

    public interface ErrorDialogListener {
        void onDismiss(ErrorDialog dialog);
    }

    public static ErrorDialog newInstance(String message, String title) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public static ErrorDialog newInstance(@StringRes int message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_RES, message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Back press and outside touches do not close it, so OK is the usual way out.
     */
    public ErrorDialog() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the dialog was built with the bare constructor instead of a
        // factory.
        Bundle args = requireArguments();
        // A resource id wins when present and is resolved at build time. The resource factory
        // never sets a title, so such dialogs show none.
        String message = args.containsKey(MESSAGE_RES) ? getString(args.getInt(MESSAGE_RES)) : args.getString(MESSAGE);
        String title = args.getString(TITLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setMessage(WidgetUtil.setFontRomanOnString(message, getContext()))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss());
        if (title != null) {
            builder.setTitle(WidgetUtil.setFontHeavyOnString(title, getContext()));
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so hosts without the interface are skipped.
        if (getListener() != null) {
            getListener().onDismiss(this);
        }
    }
}
