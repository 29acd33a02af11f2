/*
 * Asks a yes-or-no question whose two buttons both report to a required listener, passing this
 * dialog and the forResult flag set by getInstance. The flag is written to the saved state and
 * read back when the dialog is rebuilt, so a recreated dialog reports the same value. The listener
 * is a plain field, so after recreation AppDialog finds it again on the parent fragment or
 * activity.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Asks the user to switch Bluetooth on. forResult is handed back to the listener, which tells
 * whether the enabling is awaited for a result.
 */
public class EnableBluetoothDialog extends AppDialog<EnableBluetoothDialog.EnableBluetoothDialogListener> {

    public static final String TAG = "EnableBluetoothDialog";

    public interface EnableBluetoothDialogListener {
        void onEnableBluetooth(EnableBluetoothDialog dialog, boolean forResult);

        void onCancel(EnableBluetoothDialog dialog, boolean forResult);
    }

    private static final String STATE_FOR_RESULT = "forResult";

    private boolean forResult;

    public EnableBluetoothDialog() {
        setCancelable(false);
    }

    public static EnableBluetoothDialog getInstance(boolean forResult, EnableBluetoothDialogListener listener) {
        EnableBluetoothDialog dialog = new EnableBluetoothDialog();
        dialog.forResult = forResult;
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field is the default, so a bundle without the key keeps the value from
            // getInstance.
            forResult = savedInstanceState.getBoolean(STATE_FOR_RESULT, forResult);
        }
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.bluetooth_enable_request, getContext()))
                .setPositiveButton(R.string.ok, (d, which) -> getListener().onEnableBluetooth(this, forResult))
                .setNegativeButton(R.string.generic_close, (d, which) -> getListener().onCancel(this, forResult))
                .setCancelable(false)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_FOR_RESULT, forResult);
    }
}
