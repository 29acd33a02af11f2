/*
 * Rewrites an amount field after every edit: it pulls the digits out of the text and formats them
 * again as a wallet currency amount. Its own write-back is kept from triggering the watcher again.
 */
package com.renrafen.vending.ui.widget.custom

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.renrafen.vending.util.WidgetUtil
import java.math.BigDecimal

/**
 * Keeps an amount field in the form "<amount> <currency symbol> " of the current wallet (the report
 * screens cut those 3 trailing characters): the digits typed are read as cents, so typing 1, 5, 0
 * shows "1,50 € ". Deleting a character removes the last digit; with no digits left the field is empty.
 */
class NumberTextWatcher(private val editText: EditText, activity: Activity?) : TextWatcher {

    private var current = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        if (text == current) return
        // Leading zeros go, so after "0,05 € " a typed 3 yields "53", shown as 0,53.
        var digits = text.replace("\\D".toRegex(), "").trimStart('0')
        // A deleted symbol or space leaves the digits as they were: the last digit goes instead.
        if (text.length < current.length && digits == current.replace("\\D".toRegex(), "").trimStart('0')) {
            digits = digits.dropLast(1)
        }
        // The digits are read as cents: "150" moves two places left to 1.50.
        current = if (digits.isEmpty()) "" else WidgetUtil.getWalletCurrencyText(BigDecimal(digits).movePointLeft(2)) + " "
        // Removing the watcher while setting the text keeps setText from calling back into it. The
        // cursor then goes to the end, so the next digit is appended.
        editText.removeTextChangedListener(this)
        editText.setText(current)
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(this)
    }
}
