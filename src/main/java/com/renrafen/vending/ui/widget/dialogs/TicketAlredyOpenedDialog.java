/*
 * Shows a non-cancelable notice that a ticket is already open. Its Confirm and Cancel buttons call
 * onConfirm and onCancel on a required listener, passing neither the dialog nor any data. The
 * dialog is added through a transaction that allows state loss and ignores an
 * IllegalStateException.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * A Notice alert popup, shown when a ticket is already opened.
 *
 */
public class TicketAlredyOpenedDialog extends AppDialog<TicketAlredyOpenedDialog.TicketAlredyOpenedListener> {

    public static final String TAG = TicketAlredyOpenedDialog.class.getSimpleName();

    public TicketAlredyOpenedDialog(){
        setCancelable(false);
    }

    public interface TicketAlredyOpenedListener {
        void onConfirm();
        void onCancel();
    }



    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both button lambdas call getListener() without a null check, so a listener must be set
        // before either button can be pressed. The AlertDialog dismisses itself after the tap.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil
                        .setFontHeavyOnString(R.string.notice_dialog_title,
                                getContext()))
                .setMessage(WidgetUtil
                        .setFontRomanOnString(R.string.ticket_already_opened, getContext()))
                .setPositiveButton(R.string.generic_confirm_button, (dialog, which) -> getListener()
                        .onConfirm())
                .setNegativeButton(R.string.generic_cancel_button, (dialog, which) -> getListener().onCancel())
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // An IllegalStateException raised while adding or committing is dropped, so a failed show
        // is silent.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates to the superclass and does no cleanup of its own.
        super.onDestroy();
    }

}
