/*
 * Prompts the user to enable gift sending and hands the decision to the listener. The positive
 * button calls goToSettingsFragment, and the negative button calls onCancel, both with this
 * fragment. onCreateDialog builds an AlertDialog with WidgetUtil-styled title and message and
 * anonymous click listeners. Back presses and outside taps are blocked on both the fragment and
 * the dialog, so only a button press reaches the listener.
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

public class EnableSendGiftDialog extends AppDialog<EnableSendGiftDialog.EnableSendGiftDialogListener> {

    public static final String TAG = "EnableSendGiftDialog";
    public static final String ENABLE_SEND_GIFT_DIALOG = "ENABLE_SEND_GIFT_DIALOG";

    public interface EnableSendGiftDialogListener {

        void onCancel(EnableSendGiftDialog dialog);
        void goToSettingsFragment(EnableSendGiftDialog dialog);
    }

    public EnableSendGiftDialog() {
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
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.enable_send_gift_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.enable_send_gift_message, getContext()))
                .setPositiveButton(R.string.enableSendGiftSubmit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getListener().goToSettingsFragment(EnableSendGiftDialog.this);
                    }
                })
                .setNegativeButton(R.string.enableSendGiftCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        getListener().onCancel(EnableSendGiftDialog.this);
                    }
                })
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Committing with state loss allowed permits showing after the host saved its state. Any
        // IllegalStateException from the transaction is ignored, and nothing is displayed.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
