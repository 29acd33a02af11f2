/*
 * Builds a fixed two-button confirmation dialog whose title and message come from string resources
 * styled through WidgetUtil, and forwards the chosen button, together with this dialog instance,
 * to a required listener. The fragment and the built AlertDialog are both marked non-cancelable,
 * so one of the two buttons is the only way out; AlertDialog dismisses itself after the button's
 * listener returns. Showing goes through the overridden show, which commits with state loss
 * allowed.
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

public class GiftSettingAbortWizardDialog extends AppDialog<GiftSettingAbortWizardDialog.GiftSettingAbortWizardDialogListener> {

    public static final String TAG = GiftSettingAbortWizardDialog.class.getSimpleName();
    public static final String GIFT_SETTING_ABORT = "GIFT_SETTING_ABORT";
    public static final String SOCIAL_SETTING_ABORT = "SOCIAL_SETTING_ABORT";


    /**
     * DialogFragment applies its own cancelable flag to the dialog it hosts, so back presses and
     * outside taps cannot close this confirmation.
     */
    public GiftSettingAbortWizardDialog() {
        super();
        this.setCancelable(false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.gift_setting_abort_wizard_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.gift_setting_abort_wizard_message, getContext()))
                .setPositiveButton(R.string.giftSettingSubmit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getListener() is used without a null check, so a listener has to be
                        // attached before either button is pressed.
                        getListener().onSubmit(GiftSettingAbortWizardDialog.this);
                    }
                })
                .setNegativeButton(R.string.giftSettingCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().onCancel(GiftSettingAbortWizardDialog.this);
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
        // Adds the fragment with commitAllowingStateLoss instead of DialogFragment's own show, so
        // showing after the host's state was saved does not throw. Any IllegalStateException still
        // raised is ignored, and in that case nothing is shown and the caller is not told.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    public interface GiftSettingAbortWizardDialogListener {
        void onSubmit(GiftSettingAbortWizardDialog giftSettingAbortWizardDialog);
        void onCancel(GiftSettingAbortWizardDialog giftSettingAbortWizardDialog);
    }
}
