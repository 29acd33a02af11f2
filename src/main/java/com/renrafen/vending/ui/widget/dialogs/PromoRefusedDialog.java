/*
 * Shows a single-button notice that a promotion was refused and, when the button is pressed, hands
 * the InteractiveNotificationEvent stored through setMessage back to a required listener. The
 * dialog is non-cancelable at both the fragment and the dialog level, so that button is the only
 * exit. show commits its transaction allowing state loss.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.event.InteractiveNotificationEvent;
import com.renrafen.vending.util.WidgetUtil;

public class PromoRefusedDialog extends AppDialog<PromoRefusedDialog.PromoRefusedDialogListener> {
    public static final String TAG = PromoRefusedDialog.class.getSimpleName();
    public static final String PROMO_REFUSED_DIALOG = "PROMO_REFUSED_DIALOG";

    /**
     * This event is handed back unchanged in onOk and never appears in the dialog text. It is null
     * unless setMessage was called, and it is not kept in saved state.
     */
    private InteractiveNotificationEvent message;

    public PromoRefusedDialog() {
        super();
        this.setCancelable(false);
    }

    public InteractiveNotificationEvent getMessage() {
        return message;
    }

    public void setMessage(InteractiveNotificationEvent message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.promo_refused_dialog_message, getContext()))
                .setPositiveButton(R.string.settingPurchaseAlertDialogSubmit, (dialog, which) -> getListener().onOk(PromoRefusedDialog.this, message))
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss so a late show does not throw. A caught
        // IllegalStateException means the notice is silently not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {}
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    public interface PromoRefusedDialogListener {
        public void onOk(PromoRefusedDialog promoRefusedDialog, InteractiveNotificationEvent event);
    }
}
