/*
 * Shows a non-cancelable notice with a fixed title and message and a single OK button that hands
 * the stored notification event back to a required listener. The caller attaches the event with
 * setMessage before showing. The event is held only in this field, so onOk receives whatever the
 * field holds when OK is pressed, which is null if it was never set. Showing goes through its own
 * transaction, which tolerates state loss.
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
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationEvent;
import com.renrafen.vending.util.WidgetUtil;

public class SocialGiftRefusedDialog extends AppDialog<SocialGiftRefusedDialog.SocialGiftRefusedDialogListener> {

    public static final String TAG = SocialGiftRefusedDialog.class.getSimpleName();
    public static final String SOCIAL_GIFT_REFUSED_DIALOG = "SOCIAL_GIFT_REFUSED_DIALOG";
    private InteractiveNotificationEvent message;
    public interface SocialGiftRefusedDialogListener {
        void onOk(SocialGiftRefusedDialog dialog, InteractiveNotificationEvent message);
    }

    public SocialGiftRefusedDialog(){
        setCancelable(false);
    }

    public InteractiveNotificationEvent getMessage() {
        return message;
    }

    public void setMessage(InteractiveNotificationEvent message) {
        this.message = message;
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.social_gift_refused_dialog_message_title,
                        getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.social_gift_refused_dialog_message,
                        getContext()))
                .setPositiveButton(R.string.settingPurchaseAlertDialogSubmit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the dialog as well as the event, so the listener knows which
                        // dialog answered. The AlertDialog closes itself after the button tap.
                        getListener().onOk(SocialGiftRefusedDialog.this,
                                SocialGiftRefusedDialog.this.message);
                    }
                })
                .setCancelable(false)
                .create();

    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // commitAllowingStateLoss avoids the exception when the host has already saved its state.
        // Any IllegalStateException from building or committing the transaction is swallowed,
        // which leaves the dialog unshown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }

    }

}
