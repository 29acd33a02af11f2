/*
 * Stand-in for shagi material-datepicker's DatePickerFragmentDialog (com.shagi.materialdatepicker.date), a date
 * picker dialog fragment; no registry here serves it. Only the members the app calls, shown with Android's own
 * DatePickerDialog.
 */
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

public class DatePickerFragmentDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callBack;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private long maxDate = -1;
    private String title;
    private int okText;
    private int cancelText;
    private Integer okColor;
    private Integer cancelColor;
    private Integer accentColor;

    public static DatePickerFragmentDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public long getMaxDate() {
        return maxDate;
    }

    /** Latest selectable date, in milliseconds. */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOkText(@StringRes int okText) {
        this.okText = okText;
    }

    public void setCancelText(@StringRes int cancelText) {
        this.cancelText = cancelText;
    }

    public void setOkColor(int color) {
        this.okColor = color;
    }

    public void setCancelColor(int color) {
        this.cancelColor = color;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, y, m, d) -> {
            if (callBack != null) {
                callBack.onDateSet(DatePickerFragmentDialog.this, y, m, d);
            }
        }, year, monthOfYear, dayOfMonth);
        if (maxDate != -1) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        if (okText != 0) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(okText), dialog);
        }
        if (cancelText != 0) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(cancelText), dialog);
        }
        // Only the OK and Cancel buttons take these colours, and only once the dialog is shown, so
        // the accent colour here tints neither the header nor the selected day, unlike the
        // library, whose accent colour does.
        dialog.setOnShowListener(d -> {
            if (okColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(okColor);
            } else if (accentColor != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
            }
            if (cancelColor != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
            } else if (accentColor != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
            }
        });
        return dialog;
    }
}
