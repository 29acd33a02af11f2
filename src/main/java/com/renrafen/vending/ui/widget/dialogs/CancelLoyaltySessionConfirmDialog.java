/*
 * Asks the user to confirm cancelling the loyalty session in a non-cancelable alert. Confirm calls
 * the listener's onConfirm and Cancel calls onCancel. The listener comes from the base class
 * through getListener(). The handlers use it without a null check, so one must be set before a
 * button is pressed.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class CancelLoyaltySessionConfirmDialog extends AppDialog <CancelLoyaltySessionConfirmDialog.CancelLoyaltySessionConfirmListener> {

	public static final String TAG = "CancelLoyaltySessionConfirmDialog";

	public interface CancelLoyaltySessionConfirmListener {
		void onConfirm();
		void onCancel();
	}

	public CancelLoyaltySessionConfirmDialog() {
		super();
		// Being non-cancelable, the only ways out are the two buttons, so the listener always
		// hears one of onConfirm or onCancel.
		setCancelable(false);
	}

	@Override
	protected boolean isListenerOptional() {
		return false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
				.setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
				.setMessage(WidgetUtil.setFontRomanOnString(R.string.cancel_loyalty_message, getContext()))
				.setPositiveButton(R.string.generic_confirm_button, (dialog, which) -> ((CancelLoyaltySessionConfirmDialog.CancelLoyaltySessionConfirmListener)getListener()).onConfirm())
				.setNegativeButton(R.string.generic_cancel_button, (dialog, which) -> ((CancelLoyaltySessionConfirmDialog.CancelLoyaltySessionConfirmListener)getListener()).onCancel())
				.setCancelable(false)
				.create();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Adds the fragment with commitAllowingStateLoss so it can be shown after state is saved;
		// an IllegalStateException is swallowed and nothing is shown.
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();

		} catch(IllegalStateException ignored) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
