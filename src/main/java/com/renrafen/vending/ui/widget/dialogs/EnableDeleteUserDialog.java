/*
 * Confirms whether the user wants to enable account deletion, reporting onOk for the confirm
 * button and onCancel for the no button. onCreateDialog builds the dialog with the framework
 * android.app.AlertDialog rather than the AppCompat builder the other dialogs here import. It
 * still applies the same dialog style and WidgetUtil fonts for title and message. The fragment and
 * dialog are both non-cancelable.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class EnableDeleteUserDialog extends AppDialog<EnableDeleteUserDialog.EnableDeleteUserDialogListener> {

    public static final String TAG = "EnableDeleteUserDialog";
    public static final String ENABLE_DELETE_USER_DIALOG = "ENABLE_DELETE_USER_DIALOG";

    public interface EnableDeleteUserDialogListener {

        void onOk(EnableDeleteUserDialog dialog);

        void onCancel(EnableDeleteUserDialog dialog);
    }

    public EnableDeleteUserDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getListener() is dereferenced directly in both lambdas, so pressing a button with no
        // listener set would fail.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.enable_delete_user_message, getContext()))
                .setPositiveButton(R.string.enable_delete_user_ok, (dialog, which) ->
                        getListener().onOk(EnableDeleteUserDialog.this))
                .setNegativeButton(R.string.no, ((dialog, which) ->
                        getListener().onCancel(EnableDeleteUserDialog.this)))
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Using commitAllowingStateLoss lets the add go through after state saving. A thrown
        // IllegalStateException is swallowed, and the dialog simply does not appear.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
