/*
 * Shows a non-cancelable notice with the generic payment error text and one OK button that calls
 * onCancel on the listener. getInstance builds the dialog with the listener and an error code
 * already set. Every build of the dialog also sends the same error text to Crashlytics through
 * CrashlyticsManager, so a fragment that is recreated reports it again.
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
import com.renrafen.vending.manager.CrashlyticsManager;
import com.renrafen.vending.ui.utils.ErrorMessage;
import com.renrafen.vending.util.WidgetUtil;

public class XPayErrorDialog extends GenericAppDialog<XPayErrorDialog.XPayErrorDialogListener> {

    public static final String TAG = XPayErrorDialog.class.getSimpleName();

    public interface XPayErrorDialogListener {
        void onCancel();
    }

    private String errorCode;

    public XPayErrorDialog(){
        setCancelable(false);
    }
    public static XPayErrorDialog getInstance(XPayErrorDialogListener listener, String errorCode) {
        XPayErrorDialog dialog = new XPayErrorDialog();
        dialog.setListener(listener);
        dialog.setErrorCode(errorCode);
        return dialog;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                        .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title,
                                getContext()));

        builder.setMessage(WidgetUtil.setFontRomanOnString(R.string.xpay_generic_error,
                getContext()));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Guarded by a null check, so with no listener OK only closes the dialog.
                if (getListener() != null) getListener().onCancel();
            }
        }).setCancelable(false);

        // Send Crashlytics error message
        ErrorMessage errorMessage;
        // The report carries the resolved string, not the resource id, so the text is in the
        // current locale.
        errorMessage = new ErrorMessage(getResources().getString(R.string.xpay_generic_error));
        CrashlyticsManager.INSTANCE.sendFullscreenMessage(errorMessage);

        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Allows state loss, and swallows an IllegalStateException, so a failed show is silent.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Only stores the value in the field. The shown message comes from a fixed resource either
     * way.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
