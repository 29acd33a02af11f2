/*
 * Reports a rejected payment during a credit recharge and lets the user file a report or cancel.
 * getInstance sets the listener, the amount and the order number. OK passes the amount and order
 * number to onReportOk, and Cancel calls onReportCancel, both only when a listener is set. Every
 * build of the dialog also sends the rejection text to Crashlytics.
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
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.ui.utils.ErrorMessage;
import com.renrafen.vending.util.WidgetUtil;

public class XPayErrorInCreditRechargeDialog extends GenericAppDialog<XPayErrorInCreditRechargeDialog.XPayErrorInCreditRechargeDialogListener> {

    public static final String TAG = XPayErrorDialog.class.getSimpleName();
    public static final String FROM_XPAY_ERROR = "FROM_XPAY_ERROR";
    public static final String AMOUNT = "AMOUNT";
    public static final String ORDER_NUM = "ORDER_NUM";
    /**
     * Public as well as exposed through accessors; null is accepted and passed on unchanged.
     */
    public Long amount;
    public String orderNum;

    public interface XPayErrorInCreditRechargeDialogListener {
        void onReportOk(Long amount, String orderNum);
        void onReportCancel();
    }

    public XPayErrorInCreditRechargeDialog() {
        setCancelable(false);
    }

    public static XPayErrorInCreditRechargeDialog getInstance(XPayErrorInCreditRechargeDialogListener listener, Long amount, String orderNum) {
        XPayErrorInCreditRechargeDialog dialog = new XPayErrorInCreditRechargeDialog();
        dialog.setListener(listener);
        dialog.setAmount(amount);
        dialog.setOrderNum(orderNum);
        return dialog;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null bundle means a first creation, which keeps the values from getInstance or the
        // setters. Otherwise the saved values replace them, nulls included.
        if (savedInstanceState != null) {
            // Stored as a Serializable because Bundle.putLong cannot hold a null Long. The cast
            // back depends on that.
            amount = (Long) savedInstanceState.getSerializable(AMOUNT);
            orderNum = savedInstanceState.getString(ORDER_NUM);
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                        .setTitle(R.string.notice_dialog_title);
        // This styled title replaces the plain one that the builder chain set just above.
        builder.setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title,
                getContext()));
        builder.setMessage(WidgetUtil.setFontRomanOnString(R.string.xpay_payment_rejected,
                getContext()));
        builder.setNegativeButton(R.string.generic_cancel_button, (dialog, id) -> {
            // Null-checked, so with no listener Cancel only closes the dialog.
            if (getListener() != null)
                getListener().onReportCancel();
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Amount and order number are passed as stored and may be null; they are kept in
                // the saved instance state, so they survive recreation.
                if (getListener() != null) getListener().onReportOk(amount, orderNum);
            }
        });
        builder.setCancelable(false);

        // Send Crashlytics error message
        ErrorMessage errorMessage;
        // Runs on every build, so a fragment rebuilt after a configuration change sends the
        // message again.
        errorMessage = new ErrorMessage(getResources().getString(R.string.xpay_payment_rejected));
        CrashlyticsManager.INSTANCE.sendFullscreenMessage(errorMessage);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Calls super first, then adds the two keys that onCreateDialog reads back from the
        // restored bundle.
        super.onSaveInstanceState(outState);
        outState.putSerializable(AMOUNT, amount);
        outState.putString(ORDER_NUM, orderNum);
    }


    @Override
    public void show(FragmentManager manager, String tag) {

        // Allows state loss and drops an IllegalStateException, so a show that fails does nothing.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

}
