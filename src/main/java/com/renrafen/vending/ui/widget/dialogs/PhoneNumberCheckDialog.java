/*
 * Asks the user to confirm a phone number, inserting the number given through
 * setInsertedPhoneNumber into a formatted resource message, and reports OK or Cancel to a required
 * listener along with this dialog. The number must be set before the dialog is created, because
 * onCreateDialog reads it only once while building the message. Back presses and outside taps are
 * disabled at both the fragment and the dialog level, and show commits its transaction allowing
 * state loss.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class PhoneNumberCheckDialog extends AppDialog<PhoneNumberCheckDialog.PhoneNumberCheckDialogListener> {

    public static final String TAG = PhoneNumberCheckDialog.class.getSimpleName();
    /**
     * Set only by setInsertedPhoneNumber and never written to saved state. If it is still null
     * when onCreateDialog runs, the null is handed to String.format as the argument.
     */
    private String mInsertedPhoneNumber;

    public PhoneNumberCheckDialog() {
        super();
        this.setCancelable(false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.registration_title_phone_num, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(String.format(getResources().getString(R.string.registration_message_phone_num), mInsertedPhoneNumber), getContext()))
                .setPositiveButton(R.string.generic_confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getListener() is dereferenced without a null check, so the listener must
                        // be set before a click.
                        getListener().onOk(PhoneNumberCheckDialog.this);
                    }
                })
                .setNegativeButton(R.string.generic_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().onCancel(PhoneNumberCheckDialog.this);
                    }
                })
                .setCancelable(false)
                .create();
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Uses commitAllowingStateLoss so a show after state saving does not throw. A caught
        // IllegalStateException leaves the dialog unshown without notice.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    public interface PhoneNumberCheckDialogListener {
        void onOk(PhoneNumberCheckDialog phoneNumberCheckDialog);
        void onCancel(PhoneNumberCheckDialog phoneNumberCheckDialog);
    }

    /**
     * Must be called before the dialog is built for the number to appear. Later calls do not
     * change a dialog that has already been created.
     */
    public void setInsertedPhoneNumber(String phoneNumber) {
        mInsertedPhoneNumber = phoneNumber;
    }
}
