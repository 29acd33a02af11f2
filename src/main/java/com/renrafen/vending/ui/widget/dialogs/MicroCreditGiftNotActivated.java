/*
 * Shows a not-activated notice with two buttons and forwards the choice to a listener typed as
 * UserNotRegisteredDialog.UserNotRegisteredDialogListener. The positive button calls
 * sentTransaction and the negative one calls cancel, and neither passes the dialog itself. The
 * fragment is made non-cancelable in its constructor, and show commits its transaction allowing
 * state loss.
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

public class MicroCreditGiftNotActivated extends AppDialog<UserNotRegisteredDialog.UserNotRegisteredDialogListener> {

    public static final String TAG = MicroCreditGiftNotActivated.class.getSimpleName();

    /**
     * DialogFragment pushes this fragment-level flag onto the dialog it hosts, so it outweighs the
     * builder's setCancelable(true) below and the notice closes only through a button.
     */
    public MicroCreditGiftNotActivated() {
        super();
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.settings_not_activated_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.settings_not_activated_message, getContext()))
                .setPositiveButton(R.string.user_not_registred_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no null check on getListener(), so a listener must be attached
                        // before either button is pressed.
                        getListener().sentTransaction();
                    }
                })
                .setNegativeButton(R.string.user_not_registred_ko, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().cancel();
                    }
                })
                .setCancelable(true)
                .create();
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed so a late show does not throw. An IllegalStateException
        // from the transaction is swallowed, and the notice is then simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

}
