/*
 * Shows a non-cancelable full-screen error dialog with Close and Retry buttons. Builder passes an
 * optional listener and optional title and message string resources to the private constructor.
 * onCreateDialog inflates the layout and wires each button to call the matching listener method
 * and then dismiss. It applies any given texts and reports the message shown to
 * CrashlyticsManager. show adds the fragment with a commit that tolerates state loss instead of
 * the usual show path.
 */
package com.renrafen.vending.ui.widget.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DialogFullscreenErrorBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.ui.utils.ErrorMessage

class NoConnectionFullScreenDialog private constructor(
    val listener: NoConnectionFullScreenListener?,
    @StringRes private val titleResId: Int?,
    @StringRes private val messageResId: Int?
) : DialogFragment() {

    /**
     * Callbacks for the two buttons; each runs before the dialog dismisses itself.
     */
    interface NoConnectionFullScreenListener {
        fun onClose()
        fun onRetry()
    }

    /**
     * Any value left unset stays null, and build passes it to the dialog unchanged.
     */
    data class Builder(
        private var listener: NoConnectionFullScreenListener? = null,
        @StringRes private var title: Int? = null,
        @StringRes private var message: Int? = null
    ) {
        fun messageRes(@StringRes message: Int) = apply { this.message = message }
        fun titleRes(@StringRes title: Int) = apply { this.title = title }
        fun listener(listener: NoConnectionFullScreenListener) = apply { this.listener = listener }
        fun build() = NoConnectionFullScreenDialog(
            listener,
            title,
            message
        )
    }

    /**
     * The fragment framework uses this no-arg constructor when it recreates the fragment. Such an
     * instance has no listener and no custom texts, so its buttons only dismiss.
     */
    constructor() : this(null, null, null)

    init {
        // Back press and touches outside the window do not close the dialog, so the user closes it
        // through its buttons.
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
        val binding = DialogFullscreenErrorBinding.inflate(requireActivity().layoutInflater)
        retainInstance = false

        val builder = AlertDialog.Builder(activity as Context, R.style.CustomPopUp)

        builder.setCancelable(false)

        with(binding) {
            secondaryBtn.text = getString(R.string.retry)
            secondaryBtn.visibility = View.VISIBLE
            primaryBtn.text = getString(R.string.generic_close)
            primaryBtn.visibility = View.VISIBLE

            primaryBtn.setOnClickListener {
                listener?.onClose()
                dismiss()
            }

            secondaryBtn.setOnClickListener {
                listener?.onRetry()
                dismiss()
            }

            builder.setView(root)

            val dialog = builder.create()

            // Replaces the style's default window background with colorPrimary.
            val colorDrawable = ColorDrawable(resources.getColor(R.color.colorPrimary))
            dialog.window!!.setBackgroundDrawable(colorDrawable)

            // A null resource ID leaves the title or message that the layout already defines.
            titleResId?.let {
                titleTxt.text = getString(it)
            }
            messageResId?.let {
                messageTxt.text = getString(it)
            }

            // Runs after the message is applied, so the report holds the text actually on screen,
            // whether it comes from messageResId or from the layout default.
            CrashlyticsManager.sendFullscreenMessage(ErrorMessage(messageTxt.text.toString()))

            return dialog
        }
    }

    /**
     * Adds the dialog with a commit that allows state loss; an [IllegalStateException] is only logged.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // commitAllowingStateLoss does not throw when the host state is already saved, but the
            // added dialog can be lost if that state is later restored.
            ft.commitAllowingStateLoss()
        } catch (illegeState: IllegalStateException) {
            illegeState.printStackTrace()
        }

    }

    companion object {
        const val TAG = "NoConnectionFullScreenDialog"
    }
}
