/*
 * Asks whether to recharge the current wallet, naming it in the message through
 * UserWalletDAO.getWalletNameOfCurrentWallet(), and reports the answer to a required listener. The
 * positive button passes along the credit amount set through setCreditSelected, and the negative
 * one passes the showDialog flag set through setShowDialog. onSaveInstanceState writes both values
 * and onCreateDialog reads them back, so they survive recreation of the fragment. show commits its
 * transaction allowing state loss.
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
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.util.WidgetUtil;

import java.math.BigDecimal;

public class RechargeOnCurrentWalletDialog extends AppDialog<RechargeOnCurrentWalletDialog.RechargeOnCurrentWalletDialogListener> {

    public static final String TAG = RechargeOnCurrentWalletDialog.class.getSimpleName();
    private static final String STATE_CREDIT_SELECTED = "creditSelected";
    private static final String STATE_SHOW_DIALOG = "showDialog";
    /**
     * Both fields are plain members set before show(); onSaveInstanceState keeps them so they are
     * restored after recreation.
     */
    private BigDecimal creditSelected;
    private boolean showDialog;

    /**
     * DialogFragment applies this flag to the dialog it hosts, overriding the builder's
     * setCancelable(true), so only the buttons close it.
     */
    public RechargeOnCurrentWalletDialog() {
        super();
        this.setCancelable(false);
    }

    public void setCreditSelected(BigDecimal creditSelected) {
        this.creditSelected = creditSelected;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the Bundle written by onSaveInstanceState replaces the values. getBoolean
        // falls back to the current showDialog if its key is absent, while an absent credit key
        // yields null.
        if (savedInstanceState != null) {
            creditSelected = (BigDecimal) savedInstanceState.getSerializable(STATE_CREDIT_SELECTED);
            showDialog = savedInstanceState.getBoolean(STATE_SHOW_DIALOG, showDialog);
        }
        // The wallet name is looked up once, when the dialog is built, so the text does not change
        // if the current wallet changes while the dialog is open.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(getString(R.string.confirm_recharge_on_current_wallet_message, UserWalletDAO.getWalletNameOfCurrentWallet()),
                        getContext()))
                .setPositiveButton(R.string.confirm_recharge_on_current_wallet_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the field at click time, so after recreation this is the restored
                        // amount. It is null if setCreditSelected was never called.
                        getListener().confirm(creditSelected);
                    }
                })
                .setNegativeButton(R.string.confirm_recharge_on_current_wallet_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().changeWalletOnRecharge(showDialog);
                    }
                })
                .setCancelable(true)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // super runs first so DialogFragment saves its own state; the two extra keys are then
        // added for onCreateDialog to read back.
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CREDIT_SELECTED, creditSelected);
        outState.putBoolean(STATE_SHOW_DIALOG, showDialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed so a late show does not throw. An IllegalStateException
        // is ignored, and the dialog is then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    public interface RechargeOnCurrentWalletDialogListener {
        void confirm(BigDecimal creditSelected);
        void changeWalletOnRecharge(boolean showDialog);
    }
}
