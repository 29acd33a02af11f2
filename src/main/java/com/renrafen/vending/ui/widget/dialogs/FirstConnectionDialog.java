/*
 * Shows a notice whose title, message and soundAndRing flag travel in the fragment arguments, so
 * they survive recreation. Its only button dismisses it; back press and outside touches do not.
 * Its listener type is Object, so AppDialog takes any parent fragment or activity as the listener
 * and never throws.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Notice shown after the first connection to a vending machine; it waits in the host's queue of
 * first-event dialogs, and soundAndRing asks the host to vibrate and ring when it is shown.
 */
public class FirstConnectionDialog extends AppDialog<Object> {

    private static final String MESSAGE = "MESSAGE";
    private static final String TITLE = "TITLE";
    private static final String SOUND_AND_RING = "SOUND_AND_RING";

    public static FirstConnectionDialog newInstance(String message, String title, boolean soundAndRing) {
        FirstConnectionDialog dialog = new FirstConnectionDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(TITLE, title);
        args.putBoolean(SOUND_AND_RING, soundAndRing);
        dialog.setArguments(args);
        return dialog;
    }

    public FirstConnectionDialog() {
        setCancelable(false);
    }

    public boolean isSoundAndRing() {
        // A dialog without arguments, as from the bare constructor, reports false.
        return getArguments() != null && getArguments().getBoolean(SOUND_AND_RING);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments makes the bare constructor fail here, so newInstance is needed.
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(requireArguments().getString(TITLE), getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(requireArguments().getString(MESSAGE), getContext()))
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
