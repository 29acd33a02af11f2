/*
 * Asks a user who is not registered how to proceed. The dialog has a title, a message that
 * includes the app name, and two buttons that call sentTransaction and cancel on a required
 * listener. The constructor makes the fragment non-cancelable. It is shown through a transaction
 * that allows state loss and ignores an IllegalStateException.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Dialog displayed to choose how to proceed when the user is not registered
 */
public class UserNotRegisteredDialog extends AppDialog<UserNotRegisteredDialog.UserNotRegisteredDialogListener> {

    public static final String TAG = UserNotRegisteredDialog.class.getSimpleName();

    public interface UserNotRegisteredDialogListener {
        void sentTransaction();

        void cancel();
    }

    public UserNotRegisteredDialog() {
        setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil
                        .setFontHeavyOnString(R.string.user_not_registred_title, getContext()))
                .setMessage(WidgetUtil
                        .setFontRomanOnString(String.format(getString(R.string.user_not_registred_message),
                                getString(R.string.app_name)), getContext()))
                .setPositiveButton(R.string.user_not_registred_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Neither button null-checks getListener(), so a listener must be set
                        // before either can be pressed. The AlertDialog closes itself after the
                        // tap.
                        getListener().sentTransaction();
                    }
                })
                .setNegativeButton(R.string.user_not_registred_ko, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().cancel();

                    }
                }).setCancelable(true)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // State loss is allowed, and an IllegalStateException is dropped, so a failed show is
        // silent.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }
}
