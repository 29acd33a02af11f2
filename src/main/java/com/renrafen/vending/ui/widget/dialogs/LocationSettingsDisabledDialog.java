/*
 * Shows a notice built from a caller-chosen message resource, with two buttons that each report
 * the caller's source tag to a required listener. Message and tag live in fields set by
 * newInstance. They are written to the saved state and read back when the dialog is rebuilt. The
 * listener is looked up again on the parent fragment or activity by AppDialog.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

/**
 * Tells the user that location is switched off and offers the location settings. The source tag
 * given by the caller is handed back to the listener, so each screen knows the dialog was its own.
 */
public class LocationSettingsDisabledDialog extends AppDialog<LocationSettingsDisabledDialog.LocalizationSettingsDisabledDialogListener> {

    public static final String TAG = "LocationSettingsDisabledDialog";
    private static final String KEY_MESSAGE_RES = "messageRes";
    private static final String KEY_SOURCE_TAG = "sourceTag";

    public interface LocalizationSettingsDisabledDialogListener {
        void onIgnore(String tag);

        void onSettingsClicked(String tag);
    }

    @StringRes
    private int messageRes;
    private String sourceTag;

    public LocationSettingsDisabledDialog() {
        setCancelable(false);
    }

    public static LocationSettingsDisabledDialog newInstance(@StringRes int messageRes, LocalizationSettingsDisabledDialogListener listener, String sourceTag) {
        LocationSettingsDisabledDialog dialog = new LocationSettingsDisabledDialog();
        dialog.messageRes = messageRes;
        dialog.sourceTag = sourceTag;
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_MESSAGE_RES, messageRes);
        outState.putString(KEY_SOURCE_TAG, sourceTag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current fields are the defaults, so a missing key keeps the value from
            // newInstance. A dialog made with newInstance(res, l, "map") still reports "map" on
            // either button after recreation.
            messageRes = savedInstanceState.getInt(KEY_MESSAGE_RES, messageRes);
            sourceTag = savedInstanceState.getString(KEY_SOURCE_TAG, sourceTag);
        }
        return new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(messageRes, getContext()))
                .setPositiveButton(R.string.location_settings_settings, (d, which) -> getListener().onSettingsClicked(sourceTag))
                .setNegativeButton(R.string.location_settings_ignore, (d, which) -> getListener().onIgnore(sourceTag))
                .setCancelable(false)
                .create();
    }
}
