/*
 * Builds a non-cancelable alert that asks the user to turn NFC on, with a "don't show again" check
 * box as its custom view. The OK and cancel buttons and each toggle of the box are forwarded to a
 * listener, which receives this dialog instance. The dialog keeps no state of its own, so the
 * listener must store whatever the box reports.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Asks the user to turn NFC on. OK and cancel go to the listener, and so does each change of the
 * "don't show again" box.
 */
public class NFCRequestDialog extends AppDialog<NFCRequestDialog.NFCRequestDialogListener> {

    public static final String TAG = NFCRequestDialog.class.getSimpleName();

    public interface NFCRequestDialogListener {
        void onOK(NFCRequestDialog dialog);

        void onCancel(NFCRequestDialog dialog);

        void onDontShowAgain(NFCRequestDialog dialog, boolean value);
    }

    public NFCRequestDialog() {
        // Back and outside taps can't close it, so it ends only through OK or cancel, and the
        // listener always hears one of them.
        setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        // Returns false: every callback calls getListener() with no null check, so the host has to
        // provide a listener.
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Converts 20 dp to pixels for the side padding: at density 2.0 this is 40 px on each
        // side.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        CheckBox dontShowAgain = new CheckBox(requireContext());
        dontShowAgain.setText(R.string.dont_show_again);
        dontShowAgain.setPadding(padding, 0, padding, 0);
        // Fires on every toggle, so ticking and then unticking the box reports true and then
        // false.
        dontShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> getListener().onDontShowAgain(this, isChecked));

        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.nfc_request_dialog_message, getContext()))
                .setView(dontShowAgain)
                .setPositiveButton(R.string.ok, (dialog, which) -> getListener().onOK(this))
                .setNegativeButton(R.string.generic_cancel_button, (dialog, which) -> getListener().onCancel(this))
                .create();
    }
}
