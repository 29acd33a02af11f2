/*
 * Shows a two-button alert about a purchase setting and reports OK or Cancel to a required
 * listener, passing this dialog, whose keySelected and valueSelected the listener can read through
 * the getters. The dialog only stores these two values: it neither displays nor changes them, and
 * they are not saved across recreation. Back presses and outside taps are disabled, and show
 * commits its transaction allowing state loss.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class SettingAfterPurchaseAlertDialog extends AppDialog<SettingAfterPurchaseAlertDialog.SettingAfterPurchaseAlertDialogListener> {

    public static final String TAG = SettingAfterPurchaseAlertDialog.class.getSimpleName();
    public static final String AFTER_PURCHASE_ALERT = "AFTER_PURCHASE_ALERT";
    /**
     * Defaults to 0 until setKeySelected is called. Nothing in this class reads it apart from its
     * getter.
     */
    private int keySelected;
    private String valueSelected;

    public SettingAfterPurchaseAlertDialog() {
        super();
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.setting_purchase_alert_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.setting_purchase_alert_dialog, getContext()))
                .setPositiveButton(R.string.settingPurchaseAlertDialogSubmit, (dialog, which) -> getListener().onOk(SettingAfterPurchaseAlertDialog.this))
                .setNegativeButton(R.string.generic_cancel_button, (dialog, which) -> getListener().onCancel(SettingAfterPurchaseAlertDialog.this))
                .setCancelable(false)
                .create();
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed so a late show does not throw. A caught
        // IllegalStateException means the alert is silently not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    public int getKeySelected() {
        return keySelected;
    }

    public void setKeySelected(int keySelected) {
        this.keySelected = keySelected;
    }

    public String getValueSelected() {
        return valueSelected;
    }

    public void setValueSelected(String valueSelected) {
        this.valueSelected = valueSelected;
    }

    public interface SettingAfterPurchaseAlertDialogListener {
        void onOk(SettingAfterPurchaseAlertDialog settingAfterPurchaseAlertDialog);
        void onCancel(SettingAfterPurchaseAlertDialog settingAfterPurchaseAlertDialog);
    }
}
