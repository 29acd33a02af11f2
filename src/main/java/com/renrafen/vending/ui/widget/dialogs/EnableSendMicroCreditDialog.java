/*
 * Prompts the user to enable micro-credit sending and passes the decision to the listener. The
 * positive button calls goToSettingsFragment, and the negative button calls onCancel, each with
 * this fragment. The title and message are micro-credit strings styled through WidgetUtil, while
 * both button labels reuse the gift dialog's string resources. Back presses and outside taps
 * cannot close it, because cancelability is off on the fragment and on the built dialog.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class EnableSendMicroCreditDialog extends AppDialog<EnableSendMicroCreditDialog.EnableSendMicroCreditDialogListener> {

    public static final String TAG = "EnableSendGiftDialog";
    public static final String ENABLE_SEND_MICRO_CREDIT_DIALOG = "ENABLE_SEND_MICRO_CREDIT_DIALOG";

    public interface EnableSendMicroCreditDialogListener {

        void onCancel(EnableSendMicroCreditDialog dialog);
        void goToSettingsFragment(EnableSendMicroCreditDialog dialog);
    }

    public EnableSendMicroCreditDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.enable_send_micro_credit_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.enable_send_micro_credit_message, getContext()))
                .setPositiveButton(R.string.enableSendGiftSubmit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getListener().goToSettingsFragment(EnableSendMicroCreditDialog.this);
                    }
                })
                .setNegativeButton(R.string.enableSendGiftCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getListener().onCancel(EnableSendMicroCreditDialog.this);
                    }
                })
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // commitAllowingStateLoss lets the add happen after the host has saved its state. An
        // IllegalStateException is caught and ignored, so the dialog is not shown in that case.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
