/*
 * Builds a non-cancelable full-screen AlertDialog inside a DialogFragment, with a go-to-store
 * button and a close button that each call the listener and then dismiss. Title and message come
 * from optional string resources; when one is null, the layout's own text stays in place. The
 * message text on screen is also reported through CrashlyticsManager each time the dialog is
 * created. show adds the fragment with a commit that tolerates state loss, instead of taking the
 * default show path.
 */
package com.renrafen.vending.ui.widget.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DialogFullscreenErrorBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.ui.utils.ErrorMessage

/**
 * Non-cancelable full-screen dialog offering "go to store" and "close"; create it through Builder,
 * since the main constructor is private and the no-argument one is only for recreation by the system.
 */
class GoToStoreFullScreenDialog private constructor(val listener: GoToStoreFullScreenListener?,
                                                    @StringRes private val titleResId: Int?,
                                                    @StringRes private val messageResId: Int?
): DialogFragment() {
    /**
     * Used when the system recreates the fragment: the listener and resource ids are null, so the
     * buttons only dismiss and the layout's default texts show.
     */
    constructor() : this(null, null, null)

    init {
        isCancelable = false
    }

    override fun onDestroyView() {
        // Only for a retained instance, clears the dismiss message before the view is destroyed;
        // onCreateDialog sets retainInstance to false.
        if (dialog != null && retainInstance)
            dialog!!.setDismissMessage(null)

        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogFullscreenErrorBinding.inflate(requireActivity().layoutInflater)
        retainInstance = false

        val builder = AlertDialog.Builder(
            activity,
            R.style.CustomPopUp
        ).apply {
            setCancelable(false)
        }

        binding.run {

            secondaryBtn.text = getString(R.string.generic_close)
            secondaryBtn.visibility =  View.VISIBLE

            primaryBtn.text = getString(R.string.go_to_store)
            primaryBtn.visibility = View.VISIBLE
            primaryBtn.setOnClickListener {
                listener?.onGoToStore()
                dismiss()
            }

            secondaryBtn.setOnClickListener {
                listener?.onClose()
                dismiss()
            }

            builder.setView(root)

            val alertDialog = builder.create()
            val colorDrawable = ColorDrawable(resources.getColor(R.color.colorPrimary))
            alertDialog.window!!.setBackgroundDrawable(colorDrawable)

            titleResId?.let {
                titleTxt.text = getString(it)
            }

            messageResId?.let {
                messageTxt.text = getString(it)
            }

            // Reports whatever text the message view ends up with, including the layout default
            // when no message resource was given.
            CrashlyticsManager.sendFullscreenMessage(ErrorMessage(messageTxt.text.toString()))
            return alertDialog
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun show(manager: FragmentManager, tag: String?) {

        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // Lets the add commit even after the activity has saved its state; an
            // IllegalStateException from the transaction is caught and printed rather than thrown.
            ft.commitAllowingStateLoss()
        }
        catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    interface GoToStoreFullScreenListener {
        fun onGoToStore()
        fun onClose()
    }

    data class Builder(
        private var listener: GoToStoreFullScreenListener? = null,
        private var title: Int? = null,
        private var message: Int? = null
    ) {
        fun messageRes(message: Int) = apply { this.message = message }

        fun titleRes(title: Int) = apply { this.title = title }

        fun listener(listener: GoToStoreFullScreenListener) = apply { this.listener = listener }

        /**
         * Passes the current values; an unset title or message stays null and falls back to the
         * layout text.
         */
        fun build() = GoToStoreFullScreenDialog(listener, title, message)
    }

    companion object {
        const val TAG = "GoToStoreFullScreenDialog"
    }
}
