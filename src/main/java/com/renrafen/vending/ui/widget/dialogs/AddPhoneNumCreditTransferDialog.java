/*
 * Builds a full-width dialog pinned to the bottom of the window from an inflated layout. Its
 * finish button notifies the listener, if any, and then closes the dialog. The listener given to
 * newInstance is set before attach, so AppDialog keeps it rather than looking one up on the host.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.renrafen.vending.R;

/**
 * Bottom sheet telling the user to add a phone number before sending credit; its finish button
 * is reported to the listener given to newInstance.
 */
public class AddPhoneNumCreditTransferDialog extends AppDialog<AddPhoneNumCreditTransferDialog.OnFinishButtonClickedListener> {

    public static final String TAG = AddPhoneNumCreditTransferDialog.class.getSimpleName();

    public interface OnFinishButtonClickedListener {
        void onFinishButtonClicked(AddPhoneNumCreditTransferDialog dialog);
    }

    public static AddPhoneNumCreditTransferDialog newInstance(OnFinishButtonClickedListener listener) {
        AddPhoneNumCreditTransferDialog dialog = new AddPhoneNumCreditTransferDialog();
        dialog.setListener(listener);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = requireActivity().getLayoutInflater().inflate(R.layout.add_phone_numb_dialog, null);
        contentView.findViewById(R.id.action_finish).setOnClickListener(view -> {
            // The listener is optional, so it can be null when none was given and the host does
            // not implement the interface.
            if (getListener() != null) {
                getListener().onFinishButtonClicked(this);
            }
            dismiss();
        });

        Dialog dialog = new Dialog(requireActivity(), R.style.MaterialDialogSheet);
        dialog.setContentView(contentView);
        // The window is sized after the content is set: full width, with height wrapping the
        // layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }
}
