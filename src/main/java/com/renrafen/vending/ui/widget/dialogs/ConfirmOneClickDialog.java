/*
 * Asks the user to confirm a one-click payment. It holds seven payment parameters that newInstance
 * sets and that survive recreation through the saved-state bundle. On confirm, all seven go back
 * unchanged to the listener's onOneClickPositiveButton. Cancel calls onOneClickNegativeButton. The
 * listener comes from getListener(), not from newInstance, and the button lambdas call it without
 * a null check.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class ConfirmOneClickDialog extends AppDialog<ConfirmOneClickDialog.ConfirmOneClickDialogListener> {

    public static final String TAG = "ConfirmOneClickDialog";

    public interface ConfirmOneClickDialogListener {
        void onOneClickPositiveButton(String alias, String contractNum, String orderNumber, int amount, String url, boolean overrideUrl, String enabledMop);
        void onOneClickNegativeButton();
    }

    private String alias;
    private String contractNum;
    private String orderNumber;
    /**
     * A plain int, so it is saved with putInt and restored with getInt; a bundle without the key
     * would give 0.
     */
    private int amount;
    private String url;
    private boolean overrideUrl;
    private String enabledMop;

    /**
     * All values sit in fields and are kept in the saved state, so they survive if the fragment
     * is recreated from saved state.
     */
    public static ConfirmOneClickDialog newInstance(String alias, String contractNum, String orderNumber, int amount, String url, boolean overrideUrl, String enabledMop) {
        ConfirmOneClickDialog confirmChoiceDialog = new ConfirmOneClickDialog();
        // Cancelability is set here rather than in the constructor, so it applies only to
        // instances built through newInstance.
        confirmChoiceDialog.setCancelable(false);
        confirmChoiceDialog.alias = alias;
        confirmChoiceDialog.contractNum = contractNum;
        confirmChoiceDialog.orderNumber = orderNumber;
        confirmChoiceDialog.amount = amount;
        confirmChoiceDialog.url = url;
        confirmChoiceDialog.overrideUrl = overrideUrl;
        confirmChoiceDialog.enabledMop = enabledMop;
        return confirmChoiceDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key has a matching getter call in onCreateDialog; renaming one side without the
        // other loses that value after recreation.
        outState.putString("oneclick_alias", alias);
        outState.putString("oneclick_contractNum", contractNum);
        outState.putString("oneclick_orderNumber", orderNumber);
        outState.putInt("oneclick_amount", amount);
        outState.putString("oneclick_url", url);
        outState.putBoolean("oneclick_overrideUrl", overrideUrl);
        outState.putString("oneclick_enabledMop", enabledMop);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null bundle means first creation, so the newInstance values are kept. Otherwise every
        // field is overwritten from the bundle before the buttons capture them.
        if (savedInstanceState != null) {
            alias = savedInstanceState.getString("oneclick_alias");
            contractNum = savedInstanceState.getString("oneclick_contractNum");
            orderNumber = savedInstanceState.getString("oneclick_orderNumber");
            amount = savedInstanceState.getInt("oneclick_amount");
            url = savedInstanceState.getString("oneclick_url");
            overrideUrl = savedInstanceState.getBoolean("oneclick_overrideUrl");
            enabledMop = savedInstanceState.getString("oneclick_enabledMop");
        }
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.confirm_oneclick_paypal_message, getContext()))
                .setPositiveButton(R.string.confirm_oneclick_paypal_ok, (dialog, which) -> getListener().onOneClickPositiveButton(alias, contractNum, orderNumber, amount, url, overrideUrl, enabledMop))
                .setNegativeButton(R.string.generic_cancel_button, (dialog, which) -> getListener().onOneClickNegativeButton())
                .create();
    }
}
