/*
 * Shows a birthday picker that cannot go past the moment it is built and reports the chosen date
 * to the host's OnDateSetListener. onCreateDialog reads the "date" argument and splits it into
 * day, month and year, or falls back to today. It then builds the inner DatePickerDialog subclass
 * and routes both of its buttons back to that subclass. The subclass's onClick clamps a date
 * beyond the max to the max date before calling the listener, and cancels on the negative button.
 * setCancelable(false) keeps back presses and outside taps from closing it.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerEditProfileDialog extends AppDialog<DatePickerDialog.OnDateSetListener> {

    public static final String TAG = "DatePickerEditProfileDialog";

    private String date;

    public DatePickerEditProfileDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing with state loss allowed lets the dialog be added even after the host has
        // saved its state. An IllegalStateException from the transaction is dropped, and the call
        // returns without showing anything.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The "date" argument must be a string that FormatUtil.splitStringDateInIntArray can
        // split; the resulting array is read as day at index 0, month at 1 and year at 2.
        date =  this.getArguments().getString("date");
        // If parsing throws, these stay 0 and the picker opens at year 0, month 0, day 0.
        int year=0;
        int month=0;
        int day=0;

        try{
                if(date!=null && !date.isEmpty()) {
                    int[] aData = FormatUtil.splitStringDateInIntArray(date);
                    day = aData[0];
                    month = aData[1];
                    year = aData[2];
                }
                else {
                    // With no stored date, the picker opens on today.
                    Calendar now = Calendar.getInstance();
                    year = now.get(Calendar.YEAR);
                    month = now.get(Calendar.MONTH); // Note: zero based!
                    day = now.get(Calendar.DAY_OF_MONTH);
                }


        } catch(ParseException e){
            e.printStackTrace();
        }

        String title = getResources().getString(R.string.birthdayDialogTitle);
        String positiveButton = getResources().getString(R.string.generic_confirm_button);
        String negativeButton =  getResources().getString(R.string.generic_cancel_button);

        // The listener goes both to the base class and into the subclass field, which is what
        // onClick calls.
        DatePickerDialog dialog = new CustomDatePickerDialog(getActivity(),getListener(), year, month, day, title);
        // Caps the picker at the current moment, so no future birthday can be picked; onClick
        // compares against this same max.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        // This goes through the overridden setTitle, so the title passed to the constructor is the
        // one shown.
        dialog.setTitle(R.string.birthdayDialogTitle);
        // Both buttons use the dialog itself as click listener, so every press lands in
        // CustomDatePickerDialog.onClick.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton, dialog);

        return dialog;
    }

    private class CustomDatePickerDialog extends DatePickerDialog {

        private CharSequence title;
        private DatePickerDialog.OnDateSetListener dateSetListener;

        public CustomDatePickerDialog(Context context, @Nullable DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth, CharSequence title) {
            super(context, listener, year, month, dayOfMonth);
            this.title = title;
            this.dateSetListener = listener;

        }

        /**
         * Replaces the base click handling: positive reports a date, negative cancels, and any
         * other button does nothing.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_POSITIVE:
                    if (dateSetListener != null) {
                        // Clearing focus commits a value still being typed into the picker's
                        // fields before they are read.
                        this.getDatePicker().clearFocus();
                        // Set only when the picked date is after the max date
                        Calendar cal = null;

                        // getMonth is zero-based, hence the +1. Example: day 5, month index 2,
                        // year 1990 gives "05/03/1990".
                        String dateStr = String.format("%02d",getDatePicker().getDayOfMonth()) + "/" +
                                         String.format("%02d",getDatePicker().getMonth() + 1) + "/" +
                                         getDatePicker().getYear();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                        try {
                            Date myDate = sdf.parse(dateStr);
                            // The parsed date is midnight local time, so today passes unclamped;
                            // only a date after the max moment is replaced by the max date's
                            // fields.
                            if(myDate.getTime() > getDatePicker().getMaxDate()){
                                cal = Calendar.getInstance();
                                Date maxDate = new Date(getDatePicker().getMaxDate());
                                cal.setTime(maxDate);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The month stays zero-based here, as it is for both DatePicker.getMonth
                        // and Calendar.MONTH.
                        dateSetListener.onDateSet(getDatePicker(), cal == null ? this.getDatePicker().getYear() : cal.get(Calendar.YEAR), cal == null ? this.getDatePicker().getMonth() : cal.get(Calendar.MONTH), cal == null ? this.getDatePicker().getDayOfMonth() : cal.get(Calendar.DAY_OF_MONTH));
                    }
                    break;
                case BUTTON_NEGATIVE:
                    // Cancels without calling the listener.
                    cancel();
                    break;
            }
        }

        @Override
        public void setTitle(CharSequence title) {
            // Always shows the title given at construction
            super.setTitle(this.title);
        }
    }
}
