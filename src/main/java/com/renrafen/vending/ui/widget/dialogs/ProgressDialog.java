/*
 * Shows a non-cancelable dialog with a spinner and a message, built in code as a horizontal row.
 * The message is passed as a string resource id in the arguments bundle by newInstance and read
 * back when the dialog is created. isShowing lets callers check whether the window is actually up
 * before they show or dismiss it again.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renrafen.vending.R;

/**
 * Non-cancelable spinner with a message, shown while a request runs.
 */
public class ProgressDialog extends DialogFragment {

    public static final String TAG = ProgressDialog.class.getSimpleName();

    private static final String MESSAGE_RES = "MESSAGE_RES";

    /**
     * Stores the message in the arguments so that it is still there when the fragment is
     * recreated; onCreateDialog reads it with requireArguments, which throws if the dialog was
     * built without this factory.
     */
    public static ProgressDialog newInstance(@StringRes int message) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle args = new Bundle();
        args.putInt(MESSAGE_RES, message);
        dialog.setArguments(args);
        return dialog;
    }

    public ProgressDialog() {
        setCancelable(false);
    }

    /**
     * True while the dialog window is on screen.
     */
    public boolean isShowing() {
        // False before the fragment has created its dialog, and false when the dialog exists but
        // is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Converts 24 dp to pixels for the padding: at density 3.0 this is 72 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(requireContext());
        content.addView(progressBar);

        TextView message = new TextView(requireContext());
        // Sets the text from the resource id stored by newInstance.
        message.setText(requireArguments().getInt(MESSAGE_RES));
        // Pads only the left side, so the text sits one padding away from the spinner.
        message.setPadding(padding, 0, 0, 0);
        content.addView(message);

        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setView(content)
                .setCancelable(false)
                .create();
    }
}
