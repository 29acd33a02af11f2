/*
 * Asks the user to confirm a sync and reports the choice through onOk or onCancel on the listener.
 * The message is the FB_SYNC_ALERT_MSG format string filled with the app name through getString,
 * unstyled, while the title gets WidgetUtil's heavy font. The button labels reuse the pincode
 * check dialog's strings. Both the fragment and the dialog are non-cancelable.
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

public class FbSyncConfirmDialog extends AppDialog<FbSyncConfirmDialog.FbSyncConfirmDialogListener> {

    public static final String TAG = "FbSyncConfirmDialog";

    public interface FbSyncConfirmDialogListener {

        void onOk(FbSyncConfirmDialog dialog);

        void onCancel(FbSyncConfirmDialog dialog);
    }

    public FbSyncConfirmDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Each lambda calls getListener() directly without a null check, so a listener must be set
        // before a button is pressed.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(getString(R.string.FB_SYNC_ALERT_MSG, getString(R.string.app_name)))
                .setPositiveButton(R.string.pincodeCheckDialogSubmit, (dialog, which) ->
                        getListener().onOk(FbSyncConfirmDialog.this))
                .setNegativeButton(R.string.pincodeCheckDialogCancel, ((dialog, which) ->
                        getListener().onCancel(FbSyncConfirmDialog.this)))
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // The commit allows state loss, so the add still works after the host saved its state. An
        // IllegalStateException is swallowed, and no dialog appears.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
