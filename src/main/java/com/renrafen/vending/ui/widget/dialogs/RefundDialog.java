/*
 * Shows a one-button notice and reports the press to the listener when one is attached. The
 * content comes either from a string resource id or from a title and message given as strings, and
 * the two newInstance factories decide which: a nonzero resource id selects the untitled resource
 * form, otherwise the string title and message are used. The button handlers check getListener()
 * for null, and the class does not override isListenerOptional.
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

public class RefundDialog extends AppDialog<RefundDialog.RefundDialogListener> {

    public static final String TAG = RefundDialog.class.getSimpleName();
    /**
     * Zero means no resource id was given, which makes onCreateDialog use titleString and
     * messageString. For example, newInstance("Done", "Refund") leaves it at 0.
     */
    private int message = 0;
    private String messageString;
    private String titleString;

    /**
     * Both factories make the fragment non-cancelable and keep their inputs only in plain fields,
     * which are not put into the fragment's arguments or its saved state.
     */
    public static RefundDialog newInstance(int message) {
        RefundDialog dialog = new RefundDialog();
        dialog.setCancelable(false);
        dialog.message = message;
        return dialog;
    }

    public static RefundDialog newInstance(String message, String title) {
        RefundDialog dialog = new RefundDialog();
        dialog.setCancelable(false);
        dialog.messageString = message;
        dialog.titleString = title;
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        // A nonzero id takes this branch; the title is set to null, so only the resource message
        // and the single button appear.
        if (message != 0) {
            dialog = new AlertDialog.Builder(getActivity(),R.style.AppTheme_Dialogs)
                    .setTitle(null)
                    .setMessage(WidgetUtil.setFontRomanOnString(message, getContext()))
                    .setPositiveButton(R.string.refund_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no listener attached, the click only closes the dialog, which
                            // AlertDialog does after any button listener returns.
                            if (getListener() != null) {
                                getListener().backToHome(RefundDialog.this);
                            }
                        }
                    })
                    .create();
        } else {
            dialog = new AlertDialog.Builder(getActivity(),R.style.AppTheme_Dialogs)
                    .setTitle(WidgetUtil.setFontHeavyOnString(titleString, getContext()))
                    .setMessage(messageString != null && messageString.isEmpty() ? "" : WidgetUtil.setFontRomanOnString(messageString, getContext()))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getListener() != null) {
                                getListener().backToHome(RefundDialog.this);
                            }
                        }
                    })
                    .create();
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Uses commitAllowingStateLoss so a show after the host saved its state does not throw. A
        // caught IllegalStateException leaves nothing on screen.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }


    public interface RefundDialogListener {
        void backToHome(RefundDialog refundDialog);
    }
}
