/*
 * Lets the user pick one option from the setting_purchase_array resource and hands the result to a
 * required listener when the select button is pressed. The previous choice arrives as a string
 * under the SETTING argument key and is matched case-insensitively against the first three entries
 * to preselect a row. Each tap then updates keySelected and valueSelected. The listener receives
 * this dialog and reads the choice through the getters, and cancel reports without resetting them.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class SettingAfterPurchaseDialog extends AppDialog<SettingAfterPurchaseDialog.SettingAfterPurchaseDialogListener> {

    private static SettingAfterPurchaseDialog instance  = null;
    public static final String TAG = SettingAfterPurchaseDialog.class.getSimpleName();
    public static final String SETTING = "setting";
    /**
     * Index of the chosen row. It becomes -1 when a non-empty argument value matched none of the
     * first three entries.
     */
    private int keySelected;
    private String valueSelected;
    public static SettingAfterPurchaseDialog getInstance(){
        return (instance == null) ? new SettingAfterPurchaseDialog() : instance;
    }

    public SettingAfterPurchaseDialog() {
        super();
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must have been set before showing, since getArguments() is dereferenced
        // directly. This line overwrites any value given through setValueSelected. Arguments
        // survive recreation, so the preselection is recomputed from them each time.
        this.valueSelected = getArguments().getString(SETTING);

        final String[] items = getResources().getStringArray(R.array.setting_purchase_array);

        // A value of -1 tells setSingleChoiceItems to check no row. For example, argument "B"
        // matching items[1] ignoring case gives 1. An unmatched value leaves -1 and also stores -1
        // in keySelected, while a null or empty value leaves keySelected unchanged.
        int selectedKey = -1;
        if(valueSelected != null && !valueSelected.isEmpty()){
            // Comparison stops at the first match. A value matching nothing reads items[0] through
            // items[2], so the array needs at least three entries.
            if(valueSelected.equalsIgnoreCase(items[0])){
                selectedKey = 0;
            }else if(valueSelected.equalsIgnoreCase(items[1])){
                selectedKey = 1;
            }else if(valueSelected.equalsIgnoreCase(items[2])){
                selectedKey = 2;
            }
            this.keySelected = selectedKey;
        }
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Radio_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.settingPurchaseDialogTitle, getContext()))
                .setSingleChoiceItems(items, selectedKey, (dialog, which) -> {
                    // Tapping a row only records the choice; the dialog stays open until a button
                    // is pressed.
                    keySelected = which;
                    switch (which) {
                        case 0:
                            valueSelected = items[0];
                            break;
                        case 1:
                            valueSelected = items[1];
                            break;
                        case 2:
                            valueSelected = items[2];
                            break;
                    }
                }).setPositiveButton(WidgetUtil.setFontHeavyOnString(R.string.settingPurchaseSelect, getContext()), (dialog, which) -> getListener().onSelected(SettingAfterPurchaseDialog.this))
                .setNegativeButton(WidgetUtil.setFontHeavyOnString(R.string.settingPurchaseCancel, getContext()), (dialog, which) -> getListener().onCancel(SettingAfterPurchaseDialog.this))
                .setCancelable(false)
                .create();
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Uses commitAllowingStateLoss so a show after state saving does not throw. An
        // IllegalStateException is ignored, and the picker is then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    public String getValueSelected() {
        return valueSelected;
    }

    public void setValueSelected(String valueSelected) {
        this.valueSelected = valueSelected;
    }

    public int getKeySelected() {
        return keySelected;
    }

    public void setKeySelected(int keySelected) {
        this.keySelected = keySelected;
    }

    public interface SettingAfterPurchaseDialogListener {
        void onSelected(SettingAfterPurchaseDialog settingAfterPurchaseDialog);
        void onCancel(SettingAfterPurchaseDialog settingAfterPurchaseDialog);
    }
}
