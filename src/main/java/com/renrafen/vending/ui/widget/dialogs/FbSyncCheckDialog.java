/*
 * Asks the user to confirm a sync check and reports the choice through onOk or onCancel on the
 * listener. The title is styled by WidgetUtil. The message is a format string filled with the app
 * name through getString and left unstyled. The buttons reuse the pincode check dialog's labels.
 * Cancelling by back press or outside tap is disabled on both fragment and dialog.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class FbSyncCheckDialog extends AppDialog<FbSyncCheckDialog.FbSyncCheckDialogListener> {

    public static final String TAG = "FbSyncCheckDialog";

    public interface FbSyncCheckDialogListener {

        void onOk(FbSyncCheckDialog dialog);

        void onCancel(FbSyncCheckDialog dialog);
    }

    public FbSyncCheckDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getListener() is called with no null check in each lambda, so a listener is needed
        // before any press.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(getString(R.string.dialog_fb_sync_check, getString(R.string.app_name)))
                .setPositiveButton(R.string.pincodeCheckDialogSubmit, (dialog, which) ->
                        getListener().onOk(FbSyncCheckDialog.this))
                .setNegativeButton(R.string.pincodeCheckDialogCancel, ((dialog, which) ->
                        getListener().onCancel(FbSyncCheckDialog.this)))
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Allowing state loss on commit lets the dialog be added after the host saved its state;
        // an IllegalStateException is silently dropped.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
