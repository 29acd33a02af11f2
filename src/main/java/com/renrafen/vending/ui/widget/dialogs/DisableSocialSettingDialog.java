/*
 * Asks the user to confirm turning off a social setting and reports the choice through onOk or
 * onCancel on the listener. onCreateDialog builds an AlertDialog with a heavy-styled notice title
 * and a roman-styled message, both produced by WidgetUtil. Neither the fragment nor the dialog can
 * be cancelled by back presses or outside taps, so one of the two buttons decides.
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

public class DisableSocialSettingDialog extends AppDialog<DisableSocialSettingDialog.DisableSocialSettingDialogListener> {

    public static final String TAG = "DisableSocialSettingDialog";
    public static final String DISABLE_SOCIAL_SETTING_DIALOG = "DISABLE_SOCIAL_SETTING_DIALOG";

    public interface DisableSocialSettingDialogListener {

        void onOk(DisableSocialSettingDialog dialog);

        void onCancel(DisableSocialSettingDialog dialog);
    }

    public DisableSocialSettingDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Both lambdas call getListener() without a null check at press time, so the listener must
        // be set before a button is pressed.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.disable_social_setting_message, getContext()))
                .setPositiveButton(R.string.disable_social_setting_ok, (dialog, which) ->
                        getListener().onOk(DisableSocialSettingDialog.this))
                .setNegativeButton(R.string.disable_social_setting_cancel, ((dialog, which) ->
                        getListener().onCancel(DisableSocialSettingDialog.this)))
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Adding through a commit that allows state loss works even after the host saved its
        // state. An IllegalStateException is caught and dropped, leaving the dialog unshown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
