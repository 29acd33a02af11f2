/*
 * Shows an HTML string in a WebView inside a bottom sheet, with a header title, a close button and
 * an action button that starts hidden. setButton reveals the action button, and
 * setCloseClickListener replaces the close handling. Both dismiss the sheet before calling the
 * listener they were given. The HTML is loaded only in show, so it is loaded again each time the
 * sheet is shown.
 */
package com.renrafen.vending.ui.widget.bottomsheet

import android.content.Context
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renrafen.vending.R
import com.renrafen.vending.databinding.BottomsheetWebviewBinding

class WebViewBottomSheet(context: Context, title: String, private val htmlBody: String): BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme) {
    /**
     * Resolves the string resource with the given context and delegates to the primary
     * constructor.
     */
    constructor(context: Context, @StringRes titleRes: Int, htmlBody: String): this(context,context.getString(titleRes), htmlBody)

    private val webView: WebView
    private val headerText: TextView
    private val closeFab: FloatingActionButton
    private val button: Button

    init {
        val binding = BottomsheetWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        webView = binding.webView
        headerText = binding.txtHeader
        closeFab = binding.fabClose
        button = binding.btnSheet

        headerText.text = title
        button.visibility = View.GONE

        closeFab.setOnClickListener { dismiss() }
    }

    /**
     * Replaces the dismiss-only listener set in init; passing null still dismisses the sheet.
     */
    fun setCloseClickListener(closeClick: View.OnClickListener?) {
        closeFab.setOnClickListener {
            dismiss()
            closeClick?.onClick(closeFab)
        }
    }

    fun setButton(@StringRes buttonText: Int, buttonClick: View.OnClickListener?) {
        button.isVisible = true
        button.setText(buttonText)
        button.setOnClickListener {
            dismiss()
            buttonClick?.onClick(button)
        }
    }

    override fun show() {
        super.show()

        // Base64 keeps characters such as '#' or '%' in the HTML from being read as URL syntax by
        // loadData.
        val encodedHTML = Base64.encodeToString(htmlBody.toByteArray(), Base64.NO_PADDING)

        webView.loadData(encodedHTML, "text/html", "base64")

    }
}
