/*
 * Extension helpers for Android screens and amounts: sizing a dialog to a share of the screen
 * width, converting dp to pixels, showing or hiding the soft keyboard, and starting activities
 * with slide transitions. Others name the display density bucket and format a BigDecimal with the
 * currency of the current wallet from the default Realm. Each amount formatter opens and closes
 * its own Realm instance on every call.
 */
package com.renrafen.vending.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.renrafen.vending.R
import com.renrafen.vending.model.MonitorDensity
import com.renrafen.vending.persistence.dao.UserWalletDAO
import io.realm.Realm
import java.math.BigDecimal

fun AlertDialog.adjustWidth(activity: Activity, percentage: Float) {
    // The transparent background lets the dialog's own layout draw its shape, and the existing
    // window attributes are copied so that only the width changes. For example, a 1080-pixel-wide
    // screen with percentage 0.9 gives a width of 972 pixels.
    this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val layoutParams = WindowManager.LayoutParams()
    layoutParams.copyFrom(this.window?.attributes)
    val  displayWidth: Int =activity.getScreenSize().first
    layoutParams.width =  (displayWidth * percentage).toInt()
    this.window?.attributes = layoutParams
}

fun Activity.getScreenSize(): Pair<Int,Int>{
    val displayMetrics = DisplayMetrics()
    this.windowManager.defaultDisplay.getMetrics(displayMetrics)
    val  displayWidth  = displayMetrics.widthPixels
    val  displayHeight  = displayMetrics.heightPixels
    return Pair(displayWidth,displayHeight)
}

/**
 * The result is truncated toward zero: 10.5 dp at density 1.5 gives 15 px, and 0.4 dp at density
 * 1.0 gives 0.
 */
fun Context.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()
}

fun Activity.hideKeyboard() {
    // currentFocus is null when no view has focus, and its token is then passed as null.
    val view = currentFocus
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view?.windowToken, 0)
}

fun Activity.startActivityWithPushAnimation(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left)
}

fun Activity.startActivityWithPopAnimation(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right)
}

fun Activity.showKeyboard(){
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Context.getMonitorDensityString(): String {
    // Density is the scale against the 160 dpi baseline; for example, 2.0 falls in the xhdpi
    // range, and 3.0 matches no range, so it returns xxhdpi.
    return when (resources.displayMetrics.density) {
        in 0F..0.75f -> MonitorDensity.ldpi.toString()
        in 1F..1.49f -> MonitorDensity.mdpi.toString()
        in 1.5f ..1.99f -> MonitorDensity.hdpi.toString()
        in 2.0f..2.49f -> MonitorDensity.xhdpi.toString()
        else -> MonitorDensity.xxhdpi.toString()
    }
}

fun BigDecimal.toFormattedAmount(): String {
    // use closes the Realm instance when the block ends, including on the early return.
    Realm.getDefaultInstance().use { realm ->
        val currentWallet = UserWalletDAO.getCurrentWallet(realm) ?: return ""
        // With no current wallet selected, this gives an empty string before reading any
        // currency code.
        return WidgetUtil.formatCurrencyNoSymbol(this, currentWallet.walletCurrencyCode, currentWallet.walletDecimalPlaces) +
                WidgetUtil.getCurrencySymbolAsString(currentWallet.walletCurrencyCode)
    }
}

fun BigDecimal.toFormattedCreditAmount(walletBrand: String? = null): String {
    var credit = ""
    var symbol = ""

    // The current wallet takes priority. Only when there is none are all wallets scanned for one
    // whose brand equals walletBrand, and if several match, the last one wins. With no match, both
    // parts stay empty and the result is an empty string; with the default null brand, only a
    // wallet with a null brand matches.
    Realm.getDefaultInstance().use { realm ->
        UserWalletDAO.getCurrentWallet(realm)?.let { currentWallet ->
            credit = WidgetUtil.formatCurrencyNoSymbol(this, currentWallet.walletCurrencyCode, currentWallet.walletDecimalPlaces)
            symbol = WidgetUtil.getCurrencySymbolAsString(currentWallet.walletCurrencyCode)
        } ?: UserWalletDAO.getAllUserWallet(realm).let { allUserWallet ->
            allUserWallet.forEachIndexed { index, _ ->
                if (allUserWallet[index].walletBrand == walletBrand) {
                    credit = WidgetUtil.formatCurrencyNoSymbol(this, allUserWallet[index].walletCurrencyCode, allUserWallet[index].walletDecimalPlaces)
                    symbol = WidgetUtil.getCurrencySymbolAsString(allUserWallet[index].walletCurrencyCode)
                }
            }
        }
    }
    return credit + symbol
}
