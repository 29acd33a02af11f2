/*
 * Shows a single-button notice and calls the listener's backToHome when it is confirmed. The text
 * comes either as a string resource id or as a title and message string, which the two newInstance
 * factories write straight into fields. onSaveInstanceState writes all three fields to the bundle,
 * and onCreateDialog reads them back before choosing a layout. A nonzero resource id gives an
 * untitled message; otherwise the string title and message are used.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class DiagnosticDialog extends AppDialog<DiagnosticDialog.DiagnosticDialogListener> {

    public static final String TAG = "DiagnosticDialog";

    /**
     * Bundle keys for the three fields; onSaveInstanceState and onCreateDialog must use the same
     * ones.
     */
    private static final String KEY_MESSAGE = "message";

    private static final String KEY_MESSAGE_STRING = "messageString";

    private static final String KEY_TITLE_STRING = "titleString";

    public interface DiagnosticDialogListener {

        void backToHome(DiagnosticDialog dialog);
    }

    /**
     * String resource id. A value of 0 means unset and selects the string title and message
     * instead.
     */
    private int message;

    private String messageString;

    private String titleString;

    /**
     * Fields are set directly instead of through arguments; onSaveInstanceState keeps them so
     * they are restored after the fragment is recreated.
     */
    public static DiagnosticDialog newInstance(final int message){
        DiagnosticDialog dialog = new DiagnosticDialog();
        dialog.setCancelable(false);
        dialog.message = message;
        return dialog;
    }
    /**
     * Leaves message at 0, so onCreateDialog takes the string branch.
     */
    public static DiagnosticDialog newInstance(final String message, final String title){
        DiagnosticDialog dialog = new DiagnosticDialog();
        dialog.setCancelable(false);
        dialog.messageString = message;
        dialog.titleString = title;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog  dialog;

        // After recreation the fields start at their defaults, so the bundle supplies the values;
        // each current value is the fallback when a key is absent.
        if (savedInstanceState != null) {
            message = savedInstanceState.getInt(KEY_MESSAGE, message);
            messageString = savedInstanceState.getString(KEY_MESSAGE_STRING, messageString);
            titleString = savedInstanceState.getString(KEY_TITLE_STRING, titleString);
        }

        // A dialog made by newInstance(int) with a nonzero id takes this branch; one made by
        // newInstance(String, String) goes to the else.
        if(message!=0) {
            dialog = new AlertDialog.Builder(getActivity(),R.style.AppTheme_Dialogs)
                    .setTitle(null)
                    .setMessage(WidgetUtil.setFontRomanOnString(message, getContext()))
                    .setPositiveButton(R.string.diagnostic_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // With no listener, the press only closes the dialog.
                            if(getListener() != null)
                                getListener().backToHome(DiagnosticDialog.this);
                        }
                    })
                    .create();
        }
        else{
            dialog = new AlertDialog.Builder(getActivity(),R.style.AppTheme_Dialogs)
                    .setTitle(WidgetUtil.setFontHeavyOnString(titleString, getContext()))
                    .setMessage(messageString!=null && messageString.isEmpty() ? "" : WidgetUtil.setFontRomanOnString(messageString, getContext()))
                    .setPositiveButton(R.string.diagnostic_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if(getListener() != null)
                                getListener().backToHome(DiagnosticDialog.this);
                        }
                    })
                    .create();
        }


        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fields are saved on each call because they are not fragment arguments and would
        // otherwise be lost on recreation.
        outState.putInt(KEY_MESSAGE, message);
        outState.putString(KEY_MESSAGE_STRING, messageString);
        outState.putString(KEY_TITLE_STRING, titleString);
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // A transaction committed with state loss allowed can run after the host has saved its
        // state; an IllegalStateException from it is ignored, and nothing is shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }

}
