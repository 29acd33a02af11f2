/*
 * Asks the user to confirm leaving a settings flow, in a non-cancelable dialog with a fixed title
 * and a message the caller may override. The text given to setMessage is read only while the
 * dialog is built, so it must be set before showing. When that text is absent, a default string
 * resource is shown instead. Submit and Cancel call onSubmit and onCancel on a required listener,
 * each passing the dialog itself.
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

public class SocialSettingAbortWizardDialog extends AppDialog<SocialSettingAbortWizardDialog.SocialSettingAbortWizardDialogListener> {

    public static final String TAG = SocialSettingAbortWizardDialog.class.getSimpleName();
    public static final String GIFT_SETTING_ABORT = "GIFT_SETTING_ABORT";

    private String message;

    public interface SocialSettingAbortWizardDialogListener {
        void onSubmit(SocialSettingAbortWizardDialog dialog);
        void onCancel(SocialSettingAbortWizardDialog dialog);
    }

    public SocialSettingAbortWizardDialog(){
        setCancelable(false);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil
                        .setFontHeavyOnString(R.string.gift_setting_abort_wizard_title,
                                getContext()));

        // An empty string counts as absent, so setMessage("") still shows the default resource
        // text, the same as never calling setMessage.
        if (message!=null && !message.isEmpty()) {
            alertDialog.setMessage(WidgetUtil
                    .setFontRomanOnString(message, getContext()));
        } else {
            alertDialog.setMessage(WidgetUtil
                    .setFontRomanOnString(R.string.social_setting_abort_wizard_message, getContext()));
        }

        alertDialog.setPositiveButton(R.string.giftSettingSubmit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The AlertDialog closes itself after either button, so the listener only has to
                // act on the choice. getListener() is used without a null check, so a listener
                // must be set before a button can be pressed.
                getListener().onSubmit(SocialSettingAbortWizardDialog.this);
            }
        })
        .setNegativeButton(R.string.giftSettingCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getListener().onCancel(SocialSettingAbortWizardDialog.this);
            }
        })
        .setCancelable(false);

        return alertDialog.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Allows state loss so the dialog can be shown after the host has saved its state. An
        // IllegalStateException is ignored and leaves the dialog unshown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

}
