/*
 * Tells the user the club gift is not activated and offers two choices. The positive button calls
 * the listener's sentTransaction and the negative one calls cancel. The listener comes from
 * getListener() and is called without a null check. show adds the fragment with
 * commitAllowingStateLoss and swallows IllegalStateException.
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

public class ClubGiftNotActivated extends AppDialog
		<ClubGiftNotActivated.ClubGiftNotActivatedDialogListener> {

	public static final String TAG = "ClubGiftNotActivated";

	public interface ClubGiftNotActivatedDialogListener {
		void sentTransaction();

		void cancel();
	}

	public ClubGiftNotActivated() {
		super();
		// Makes the fragment itself non-cancelable, separately from the builder's own
		// setCancelable(true) further down.
		setCancelable(false);
	}

	@Override
	protected boolean isListenerOptional() {
		return false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
				.setTitle(WidgetUtil.setFontHeavyOnString(R.string.settings_not_activated_title, getContext()))
				.setMessage(WidgetUtil.setFontRomanOnString(R.string.settings_club_gift_not_activated_message, getContext()))
				.setPositiveButton(R.string.user_not_registred_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positive path: the listener carries on with sending the transaction.
						getListener().sentTransaction();
					}
				})
				.setNegativeButton(R.string.user_not_registred_ko, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Negative path: only notifies the listener; the dialog has no further
						// action of its own.
						getListener().cancel();
					}
				})
				.setCancelable(true)
				.create();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Uses the same show pattern as the other dialogs: state loss is allowed and a failing
		// transaction is ignored, so the dialog may silently not appear.
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();

		} catch(IllegalStateException ignored) {

		}
	}
}
