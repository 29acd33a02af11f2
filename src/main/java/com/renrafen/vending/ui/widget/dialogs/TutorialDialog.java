/*
 * Shows a full-screen tutorial sheet with a message and a floating finish button, built from a
 * custom layout on a plain Dialog. newInstance puts the message in the arguments, sets the
 * listener and makes the dialog cancelable. onCreateDialog reads the message back from the
 * arguments. The finish button and a cancel by back press or an outside touch both report
 * DismissAction.FINISH to the listener, if one is set. The finish button does not dismiss the
 * sheet; the listener receives the dialog so it can do so.
 */
package com.renrafen.vending.ui.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrafen.vending.R;

public class TutorialDialog extends AppDialog<TutorialDialog.OnFinishButtonClickedListener> {

    public static final String TAG = TutorialDialog.class.getSimpleName();
    private static final String MESSAGE = "MESSAGE";

    /**
     * The message is kept in the arguments and the listener through the base class, so both are
     * there again if the fragment is recreated.
     */
    public static TutorialDialog newInstance(OnFinishButtonClickedListener mOnFinishButtonClickedListener, String message) {
        TutorialDialog dialog = new TutorialDialog();
        dialog.setListener(mOnFinishButtonClickedListener);
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        dialog.setArguments(args);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Allows state loss but catches nothing, so any exception from the transaction reaches the
        // caller.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.tutorial_dialog, null);

        TextView text = contentView.findViewById(R.id.message);
        // requireArguments throws IllegalStateException when no arguments are set, so the dialog
        // must come from newInstance or otherwise carry a MESSAGE entry.
        text.setText(requireArguments().getString(MESSAGE));

        final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);

        // Each row of states is paired with the color at the same index in colors when the
        // ColorStateList for the button tint is built.
        final int states[][] = {
                {android.R.attr.state_enabled}, // enabled
                {-android.R.attr.state_enabled}, // disabled
                {android.R.attr.state_pressed}  // pressed
        };

        final int colors[] = {
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark45),
                getResources().getColor(R.color.colorPrimaryDark)
        };

        FloatingActionButton finishButton = contentView.findViewById(R.id.action_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListener() != null) {
                    getListener().onFinishButtonClicked(TutorialDialog.this, DismissAction.FINISH);
                }
            }
        });
        finishButton.setBackgroundTintList(new ColorStateList(states, colors));
        dialog.setContentView(contentView);

        // These window settings follow setContentView. The sheet fills the screen and is anchored
        // at the bottom, and the soft keyboard pans the content instead of resizing it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is reported as FINISH too, so the listener sees the same action whether the
        // user pressed the button or backed out.
        if (getListener() != null) {
            getListener().onFinishButtonClicked(this, DismissAction.FINISH);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    public interface OnFinishButtonClickedListener {
        public void onFinishButtonClicked(TutorialDialog dismisser, DismissAction dismissAction);
    }

    public enum DismissAction {
        FINISH;
    }

}
