/*
 * Offers two answers, each sent to the listener with this dialog, and cannot be dismissed without
 * choosing one. The soundAndRing flag is stored on the instance for the host to read through
 * isSoundAndRing; the dialog itself only keeps it.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Asked after the first purchase at a vending machine: stay connected or disconnect. It waits in
 * the host's queue of first-event dialogs; soundAndRing asks the host to vibrate and ring.
 */
public class AfterPurchaseDialog extends AppDialog<AfterPurchaseDialog.AfterPurchaseDialogListener> {

    public interface AfterPurchaseDialogListener {
        void onRemainConnected(AfterPurchaseDialog dialog);

        void onDisconnect(AfterPurchaseDialog dialog);
    }

    private boolean soundAndRing;

    public AfterPurchaseDialog() {
        setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    public boolean isSoundAndRing() {
        return soundAndRing;
    }

    public void setSoundAndRing(boolean soundAndRing) {
        this.soundAndRing = soundAndRing;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.after_purchase_dialog_message, getContext()))
                .setPositiveButton(R.string.after_purchase_dialog_remain_connected, (dialog, which) -> getListener().onRemainConnected(this))
                .setNegativeButton(R.string.after_purchase_dialog_disconnect, (dialog, which) -> getListener().onDisconnect(this))
                .create();
    }
}
