/*
 * Asks the user to confirm deleting the profile photo and passes the answer to the listener.
 * onCreateDialog builds an AlertDialog whose title and message are styled by WidgetUtil. The
 * delete button calls onDeleteProfileOk and the no button calls onDeleteProfileCancel, each with
 * this fragment. Both the fragment and the built dialog are non-cancelable, so back presses and
 * outside taps do not close it.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrafen.vending.R;
import com.renrafen.vending.util.WidgetUtil;

public class DeleteProfileImgDialog extends AppDialog<DeleteProfileImgDialog.DeleteProfileImgDialogListener> {

    public static final String TAG = "DeleteProfileImgDialog";

    public interface DeleteProfileImgDialogListener {

        void onDeleteProfileOk(DeleteProfileImgDialog dialog);

        void onDeleteProfileCancel(DeleteProfileImgDialog dialog);
    }

    public DeleteProfileImgDialog() {
        this.setCancelable(false);
    }

    @Override
    protected boolean isListenerOptional() {
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Each button calls getListener() with no null check when pressed, so a listener has to be
        // in place by then.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialogs)
                .setTitle(WidgetUtil.setFontHeavyOnString(R.string.notice_dialog_title, getContext()))
                .setMessage(WidgetUtil.setFontRomanOnString(R.string.dialog_delete_profile_photo, getContext()))
                .setPositiveButton(R.string.deleteProfileImgSubmit, (dialog, which) ->
                        getListener().onDeleteProfileOk(DeleteProfileImgDialog.this)
                )
                .setNegativeButton(R.string.no, (dialog, which) ->
                        getListener().onDeleteProfileCancel(DeleteProfileImgDialog.this)
                )
                .setCancelable(false)
                .create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss permits adding after the host saved its state. Any
        // IllegalStateException is swallowed, and the dialog is then not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignores this error
        }
    }
}
