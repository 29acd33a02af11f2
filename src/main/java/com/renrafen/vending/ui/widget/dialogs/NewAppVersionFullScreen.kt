/*
 * Builds a non-cancelable full-screen AlertDialog with a single go-to-store button that calls the
 * listener and dismisses; the secondary close button is hidden. The title comes from a string
 * resource, while the message and error code are plain strings. Each is applied only when it is
 * not null, and the layout text stays otherwise. show uses an add that tolerates state loss, and
 * onDismiss is overridden with an empty body.
 */
package com.renrafen.vending.ui.widget.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renrafen.vending.R
import com.renrafen.vending.databinding.DialogFullscreenErrorBinding

class NewAppVersionFullScreen private constructor(val listener: ButtonClickListener?,
                                                  @StringRes private val titleResId: Int?,
                                                  private val message: String?,
                                                  private val errorCode: String?
): DialogFragment() {

    /**
     * Recreation constructor: all values are null, so the button only dismisses and the layout
     * keeps its default texts.
     */
    constructor() : this(null, null, null, null)

    init {
        isCancelable = false
    }

    override fun onDestroyView() {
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
            // The text is set but the button stays hidden, so only the primary action can be
            // reached.
            secondaryBtn.visibility =  View.GONE

            primaryBtn.text = getString(R.string.go_to_store)
            primaryBtn.visibility = View.VISIBLE
            primaryBtn.setOnClickListener {
                listener?.onClick()
                dismiss()
            }

            builder.setView(root)

            val alertDialog = builder.create()
            val colorDrawable = ColorDrawable(resources.getColor(R.color.colorPrimary))
            alertDialog.window!!.setBackgroundDrawable(colorDrawable)

            titleResId?.let {
                titleTxt.text = getString(it)
            }

            message?.let {
                messageTxt.text = it
            }

            // Inside binding.run, errorCode names the binding's view, so the qualified receiver is
            // needed to read the fragment's string.
            this@NewAppVersionFullScreen.errorCode?.let {
                errorCode.text = it
            }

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
            // Commits even after state is saved; an IllegalStateException is caught and printed.
            ft.commitAllowingStateLoss()
        }
        catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    // Deliberately skips the default dismiss handling
    override fun onDismiss(dialog: DialogInterface) {
    }

    interface ButtonClickListener {
        fun onClick()
    }

    /**
     * Each setter changes this builder and returns it for chaining, so build can be called with
     * any subset of values set.
     */
    data class Builder(
        private var listener: ButtonClickListener? = null,
        private var title: Int? = null,
        private var message: String? = null,
        private var errorCode: String? = null
    ) {

        fun message(message: String) = apply { this.message = message }

        /**
         * Unlike the other setters it accepts null, so a caller can pass an optional code straight
         * through.
         */
        fun errorCode(errorCode: String?) = apply { this.errorCode = errorCode }

        fun titleRes(title: Int) = apply { this.title = title }

        fun listener(listener: ButtonClickListener) = apply { this.listener = listener }

        fun build() = NewAppVersionFullScreen(listener, title, message, errorCode)
    }

    companion object {
        const val TAG = "NewAppVersionFullScreen"
    }
}
