/*
 * Shows a non-cancelable notice with an OK button and a do-not-show-again switch over a mostly
 * opaque black background. Builder supplies an optional listener and optional title and message
 * resources. onCreateDialog inflates the layout, keeps the switch in switchCompat, and wires OK to
 * call the listener and then dismiss. onResume runs after onCreateDialog in the fragment lifecycle
 * and sets the switch from a stored preference. Only changes the user makes by pressing the switch
 * reach the listener, and the listener is left to act on the new value.
 */
package com.renrafen.vending.ui.widget.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.renrafen.vending.R
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.ui.widget.custom.SwitchPlus

class NoticeNotificationCreditDialog private constructor(
    val listener: NoticeNotificationCreditListener?,
    @StringRes private val titleResId: Int?,
    @StringRes private val messageResId: Int?
    ) : DialogFragment() {

    /**
     * No-arg constructor for fragment recreation; it leaves the listener and both resource IDs
     * null.
     */
    constructor() : this(null, null, null)

    interface NoticeNotificationCreditListener {
        fun onOkFromNotificationCredit()

        fun onNotShowAgainSwitchChange(isChecked: Boolean)
    }

    /**
     * Unset values stay null and are passed to the dialog as they are.
     */
    data class Builder(
        private var listener: NoticeNotificationCreditListener? = null,
        @StringRes private var title: Int? = null,
        @StringRes private var message: Int? = null
    ) {
        fun messageRes(@StringRes message: Int) = apply { this.message = message }
        fun titleRes(@StringRes title: Int) = apply { this.title = title }
        fun listener(listener: NoticeNotificationCreditListener) = apply { this.listener = listener }
        fun build() = NoticeNotificationCreditDialog(
            listener,
            title,
            message
        )
    }

    companion object {
        const val TAG = "NoticeNotificationCreditDialog"
    }

    /**
     * Assigned in onCreateDialog and read in onResume, so it holds the switch only once the dialog
     * has been created.
     */
    private var switchCompat: SwitchPlus? = null

    override fun onResume() {
        super.onResume()

        // Reflects the stored flag each time the dialog resumes; with no stored value the switch
        // starts unchecked.
        switchCompat!!.isChecked = SharedPreferenceManager.get().getBoolean("NOTIFICATION_CREDIT_DIALOG_SHOWN", false)
    }

    init {
        isCancelable = false
    }

    override fun onDestroyView() {
        // Clear the dismiss message so a retained dialog is not dismissed when its view is destroyed
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView: View = requireActivity().layoutInflater.inflate(R.layout.dialog_notice_notification_credit, null)
        retainInstance = false

        val builder = AlertDialog.Builder(activity as Context, R.style.CustomPopUp)

        builder.setCancelable(false)

        val title = dialogView.findViewById<TextView>(R.id.txt_title)
        val message = dialogView.findViewById<TextView>(R.id.txt_message)
        val okButton: View = dialogView.findViewById(R.id.container_ok)
        switchCompat = dialogView.findViewById(R.id.dontShowAgain)

        with(message) {
            // Inter-word justification exists only from API 26, so older devices keep the default
            // alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                justificationMode = JUSTIFICATION_MODE_INTER_WORD
            }
        }

        okButton.setOnClickListener {
            listener?.onOkFromNotificationCredit()
            dismiss()
        }

        // isPressed is true only while the user is touching the switch. Changes made in code, such
        // as the one in onResume, therefore do not notify the listener.
        switchCompat!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                listener?.onNotShowAgainSwitchChange(isChecked)
            }
        }

        builder.setView(dialogView)

        val dialog = builder.create()

        val colorDrawable = ColorDrawable(Color.BLACK)
        // Alpha 230 of 255 makes the black background about 90 percent opaque.
        colorDrawable.alpha = 230

        if (dialog.window != null)
            dialog.window!!.setBackgroundDrawable(colorDrawable)

        // setText with a resource ID loads that string; a null ID keeps the layout's text.
        titleResId?.let {
            title.setText(it)
        }
        messageResId?.let {
            message.setText(it)
        }

        return dialog
    }

    /**
     * Adds the dialog with a commit that allows state loss; an [IllegalStateException] is only logged.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // Does not throw when the host state is already saved, though the added dialog can be
            // lost if that state is later restored.
            ft.commitAllowingStateLoss()
        } catch (illegeState: IllegalStateException) {
            illegeState.printStackTrace()
        }

    }
}
