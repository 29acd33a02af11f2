/*
 * Shows a non-cancelable single-choice dialog over the two entries of the sex string array and
 * reports the result to a required listener. The "sex" argument gives the starting value and
 * decides which entry starts checked. Tapping an entry overwrites sexSelected. Confirm hands the
 * dialog itself to onSelected, so the caller reads the choice with getSexSelected; Cancel calls
 * onCancel. The dialog is added through its own transaction, which allows state loss and swallows
 * an IllegalStateException.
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
import com.renrafen.vending.util.WidgetUtil;

/**
 * A sex selection Dialog popup, used in Profile Edit for example
 *
 */
public class SexEditProfileDialog extends AppDialog<SexEditProfileDialog.SelectSexDialogListener> {

    public static final String TAG = SexEditProfileDialog.class.getSimpleName();
    /**
     * Holds the argument value until the user taps an entry, then the tapped array entry, so
     * confirming without a tap returns the argument as given, which may be null or empty.
     */
    private CharSequence sexSelected;
    private static SexEditProfileDialog instance;

    public interface SelectSexDialogListener {
        void onSelected(SexEditProfileDialog dialog);
        void onCancel(SexEditProfileDialog dialog);
    }

    public SexEditProfileDialog() {
        setCancelable(false);
    }

    /**
     * Returns the stored instance, or a new dialog if none is stored
     * @return SexEditProfileDialog
     */
    public static SexEditProfileDialog getInstance() {
        if (instance == null) {
            return new SexEditProfileDialog();
        }
        return instance;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Arguments holding a "sex" string must be set before the dialog is created, because
        // getArguments() returns null when none were set.
        sexSelected = getArguments().getString("sex");
        String[] items = getResources().getStringArray(R.array.sex_array);
        // The value stays -1 for a null or empty argument, so no entry is checked. A value equal
        // to the first entry, ignoring case, picks 0. Any other non-empty value picks 1, even one
        // that matches neither entry.
        int selectionPosition = -1;
        if (sexSelected != null && !sexSelected.toString().isEmpty()) {
            if(sexSelected.toString().equalsIgnoreCase(items[0]) ) {
                selectionPosition = 0;
            } else {
                selectionPosition = 1;
            }
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AppTheme_Radio_Dialogs)
                        .setTitle(WidgetUtil
                                .setFontHeavyOnString(R.string.sexDialogTitle, getContext()))
                        .setSingleChoiceItems(items, selectionPosition, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Only positions 0 and 1 are mapped, matching the two entries the
                                // pre-selection assumes. A tap only records the choice, and the
                                // dialog stays open until a button is pressed.
                                switch (item) {
                                    case 0:
                                        sexSelected = items[0];
                                        break;
                                    case 1:
                                        sexSelected = items[1];
                                        break;
                                }
                            }
                        }).setPositiveButton(R.string.generic_confirm_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getListener().onSelected(SexEditProfileDialog.this);
                            }
                        }).setNegativeButton(R.string.generic_cancel_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getListener().onCancel(SexEditProfileDialog.this);
                            }
                        }).setCancelable(false);
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed lets the dialog be added after the host has saved its
        // state. An IllegalStateException from the transaction is swallowed, and the dialog is
        // then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Returns the sex selected on the popup
     * @return CharSequence the sex selected
     */
    public CharSequence getSexSelected() {
        return sexSelected;
    }

    /**
     * Sets the selected sex
     * @param sexSelected String sex
     */
    public void setSexSelected(String sexSelected) {
        this.sexSelected = sexSelected;
    }
}
