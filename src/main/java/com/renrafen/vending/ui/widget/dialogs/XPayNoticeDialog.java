/*
 * Builds a full custom notice view inflated from a layout, with a black, nearly opaque window
 * background. The caller stores the XPay context before showing the dialog: the selected credit,
 * the onClick flag, and the one-click or first-payment event. The listener reads these back
 * through the getters when OK is pressed. The OK view calls onOK and then dismisses the dialog.
 * The "don't show again" switch reports every change through onDontShowAgain.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.renrafen.vending.R;
import com.renrafen.vending.manager.eventbus.event.OpenXpayFirstPaymentEvent;
import com.renrafen.vending.manager.eventbus.event.OpenXpayOneClickClientEvent;
import com.renrafen.vending.ui.widget.custom.SwitchPlus;

import java.math.BigDecimal;

/**
 * Notice shown before an XPay payment that the credit arrives with a notification. It keeps the
 * event of the XPay flow it was opened for (one-click or first payment), so that the listener can
 * continue that flow on OK; the "don't show again" switch is reported as it changes.
 */
public class XPayNoticeDialog extends AppDialog<XPayNoticeDialog.XPayNoticeDialogListener> {

    public static final String TAG = XPayNoticeDialog.class.getSimpleName();

    public interface XPayNoticeDialogListener {
        void onOK(XPayNoticeDialog dialog);

        void onDontShowAgain(XPayNoticeDialog dialog, boolean dontShowAgain);
    }

    /**
     * This field and the three below are set by the caller and read back by the listener; the
     * dialog's own code never uses them.
     */
    private BigDecimal creditSelected;
    private boolean onClick;
    private OpenXpayOneClickClientEvent openXpayOneClickClientEvent;
    private OpenXpayFirstPaymentEvent openXpayFirstPaymentEvent;

    public XPayNoticeDialog() {
        setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        // Returns false: the OK view and the switch call getListener() without a null check.
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because AlertDialog.setView attaches the view later.
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_notice_notification_credit, null);
        TextView title = dialogView.findViewById(R.id.txt_title);
        TextView message = dialogView.findViewById(R.id.txt_message);
        View okButton = dialogView.findViewById(R.id.container_ok);
        SwitchPlus dontShowAgain = dialogView.findViewById(R.id.dontShowAgain);

        title.setText(R.string.notice_dialog_title);
        message.setText(R.string.notice_notification_credit_message);
        // OK is a plain view, not an AlertDialog button, so it has to dismiss the dialog itself.
        // onOK runs first, while the dialog and its stored events can still be read.
        okButton.setOnClickListener(v -> {
            getListener().onOK(this);
            dismiss();
        });
        dontShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> getListener().onDontShowAgain(this, isChecked));

        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.CustomPopUp)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        // Alpha 230 of 255 makes the background black at about 90% opacity.
        ColorDrawable background = new ColorDrawable(Color.BLACK);
        background.setAlpha(230);
        // getWindow() can return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(background);
        }
        return dialog;
    }

    public BigDecimal getCreditSelected() {
        return creditSelected;
    }

    public void setCreditSelected(BigDecimal creditSelected) {
        this.creditSelected = creditSelected;
    }

    public boolean isOnClick() {
        return onClick;
    }

    public void setOnClick(boolean onClick) {
        this.onClick = onClick;
    }

    public OpenXpayOneClickClientEvent getOpenXpayOneClickClientEvent() {
        return openXpayOneClickClientEvent;
    }

    public void setOpenXpayOneClickClientEvent(OpenXpayOneClickClientEvent openXpayOneClickClientEvent) {
        this.openXpayOneClickClientEvent = openXpayOneClickClientEvent;
    }

    public OpenXpayFirstPaymentEvent getOpenXpayFirstPaymentEvent() {
        return openXpayFirstPaymentEvent;
    }

    public void setOpenXpayFirstPaymentEvent(OpenXpayFirstPaymentEvent openXpayFirstPaymentEvent) {
        this.openXpayFirstPaymentEvent = openXpayFirstPaymentEvent;
    }
}
