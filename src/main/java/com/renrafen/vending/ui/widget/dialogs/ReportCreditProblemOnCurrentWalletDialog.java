/*
 * Asks whether to report a credit problem on the current wallet, whose name is fetched from
 * UserWalletDAO and formatted into the message, and forwards the choice to a required listener.
 * The positive button calls confirm with no arguments, and the negative one passes on the
 * showDialog flag set through setShowDialog. The fragment is non-cancelable, and show commits its
 * transaction allowing state loss.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.persistence.dao.UserWalletDAO;
import com.renrafen.vending.util.WidgetUtil;

public class ReportCreditProblemOnCurrentWalletDialog extends AppDialog<ReportCreditProblemOnCurrentWalletDialog.ReportCreditProblemOnCurrentWalletDialogListener> {

    public static final String TAG = ReportCreditProblemOnCurrentWalletDialog.class.getSimpleName();
    /**
     * Set only through setShowDialog and not saved in instance state, so after the fragment is
     * recreated it reads false until it is set again.
     */
    private boolean showDialog;
    public ReportCreditProblemOnCurrentWalletDialog() {
        super();
        this.setCancelable(false);
    }


    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(String.format(getResources().getString(R.string.confirm_credit_problem_on_current_wallet_message), UserWalletDAO.getWalletNameOfCurrentWallet()), getContext()))
                .setPositiveButton(R.string.confirm_credit_problem_on_current_wallet_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().confirm();
                    }
                })
                .setNegativeButton(R.string.confirm_credit_problem_on_current_wallet_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads showDialog at click time, so a setShowDialog call made after the
                        // dialog was built still takes effect.
                        getListener().changeWalletOnCreditReport(showDialog);
                    }
                })
                .setCancelable(true)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss so a late show does not throw. An IllegalStateException is
        // swallowed, and the dialog is then not shown.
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

    public interface ReportCreditProblemOnCurrentWalletDialogListener {
        void confirm();
        void changeWalletOnCreditReport(boolean showDialog);
    }
}
