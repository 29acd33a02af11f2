/*
 * Shows a non-cancelable alert saying the payment was rejected, and reports that message as an
 * exception through CrashlyticsManager each time the dialog is built. getInstance stores the
 * listener, amount and order number on a new fragment. onSaveInstanceState writes amount and order
 * number to the bundle, and onCreateDialog reads them back. OK hands both values to onReportOk,
 * and Cancel calls onReportCancel.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.ui.utils.ErrorMessage;
import com.renrafen.vending.util.WidgetUtil;

public class AdyenErrorOnFinalizeDialog extends GenericAppDialog<AdyenErrorOnFinalizeDialog.AdyenErrorOnFinalizeRechargeDialogListener> {

	public static final String TAG = "XPayErrorDialog";

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreateDialog; both sides must use the same
	 * key or the restored value comes back null.
	 */
	public static final String AMOUNT = "AMOUNT";
	public static final String ORDER_NUM = "ORDER_NUM";
	public static final String FROM_ADYEN_ERROR = "FROM_ADYEN_ERROR";

	public Double amount;
	public String orderNum;

	public interface AdyenErrorOnFinalizeRechargeDialogListener {
		void onReportOk(Double amount, String orderNumber);
		void onReportCancel();
	}

	public AdyenErrorOnFinalizeDialog() {
		super();
		// With the fragment non-cancelable, back press and outside touches do not close it, so the
		// user has to pick one of the two buttons.
		setCancelable(false);
	}

	/**
	 * Amount and order number live in fields and are kept in the saved instance state, so they
	 * survive if the fragment is recreated.
	 */
	public static AdyenErrorOnFinalizeDialog getInstance(AdyenErrorOnFinalizeRechargeDialogListener listener, Double amount, String orderNumber) {
		AdyenErrorOnFinalizeDialog cancelReasonDialog = new AdyenErrorOnFinalizeDialog();
		cancelReasonDialog.setListener(listener);
		cancelReasonDialog.setAmount(amount);
		cancelReasonDialog.setOrderNum(orderNumber);
		return cancelReasonDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On first creation the bundle is null and the values set by getInstance stay in place;
		// after recreation they are read back. A null amount stored by onSaveInstanceState comes
		// back as null, and the cast accepts it.
		if (savedInstanceState != null) {
			amount = (Double) savedInstanceState.getSerializable(AMOUNT);
			orderNum = savedInstanceState.getString(ORDER_NUM);
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
				.setTitle(R.string.notice_dialog_title);

		// Replaces the plain title set in the builder chain above with the heavy-font styled
		// version of the same string.
		alertDialogBuilder.setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()));
		alertDialogBuilder.setMessage(WidgetUtil.setFontRomanOnString(R.string.xpay_payment_rejected, getContext()));

		alertDialogBuilder.setNegativeButton(com.braintreepayments.api.dropin.R.string.cancel, (dialog, which) -> {
			if (getListener() != null) {
				getListener().onReportCancel();
			}
		});

		alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
			// Passes the current field values, which are the restored ones if the fragment was
			// recreated; the null check makes the button a no-op when no listener is set.
			if (getListener() != null) {
				getListener().onReportOk(AdyenErrorOnFinalizeDialog.this.amount, orderNum);
			}
		});
		alertDialogBuilder.setCancelable(false);

		// Runs inside onCreateDialog, so every creation of the dialog, including one after
		// recreation, sends another report.
		CrashlyticsManager.INSTANCE.reportException(new ErrorMessage(getResources().getString(R.string.xpay_payment_rejected)));

		return alertDialogBuilder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(AMOUNT, amount);
		outState.putString(ORDER_NUM, orderNum);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// commitAllowingStateLoss lets the dialog be added even after the host's state is saved;
		// an IllegalStateException from the transaction is swallowed, and the dialog simply does
		// not appear.
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException ignored) {
		}
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	@Override
	protected boolean isListenerOptional() {
		return false;
	}
}
