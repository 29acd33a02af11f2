/*
 * Stateless helpers for the home page. They pick a logo loader from the URL's extension, size and
 * show views relative to the display, and suppress tooltips and long-press behaviour on bottom
 * navigation items. They also hold shared string keys.
 */
package com.renrafen.vending.ui.main_page

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.iterator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrafen.vending.util.images.CoilUtil

object HomePageUtil {

    const val PNG = "PNG"
    const val SVG = "SVG"
    /**
     * Anchored to the whole string, so only an all-lowercase or all-uppercase extension at the
     * very end matches. For example, "logo.Png" and "logo.png?v=2" match neither pattern.
     */
    private val PNG_REGEX = Regex("^.*\\.(png|PNG)$")
    private val SVG_REGEX = Regex("^.*\\.(svg|SVG)$")

    /**
     * Rebuilt as java.util.regex Patterns from the regex source. Because of the ^ and $ anchors,
     * find() behaves like a whole-string match.
     */
    private val pngExtension = PNG_REGEX.toString().toPattern()
    private val svgExtension = SVG_REGEX.toString().toPattern()

    /**
     * A URL matching neither extension leaves imageView unchanged, with no image and no
     * placeholder.
     */
    fun checkImageExtensionThenLoadImage(logoUrl: String, imageView: ImageView, context: Context) {

        if (pngExtension.matcher(logoUrl).find()) {
            CoilUtil.loadPngImageNoPlaceholder(context, imageView, logoUrl)
        } else if (svgExtension.matcher(logoUrl).find()) {
            CoilUtil.loadImageAsSvgNoPlaceHolder(context, imageView, logoUrl)
        }
    }

    /**
     * PNG is tested first. Any other URL yields an empty string, which callers must treat as
     * "unknown".
     */
    fun checkImageExtension(logoUrl: String): String {

        when {
            pngExtension.matcher(logoUrl).find() -> {
                return PNG
            }

            svgExtension.matcher(logoUrl).find() -> {
                return SVG
            }

            else -> return ""
        }
    }

    fun getPercentDisplayWidth(context: Context, percent: Int): Int {
        // Uses integer math with the multiplication first to keep precision, then truncates. For
        // example, 1080 px at 30% gives 32400 / 100 = 324.
        return context.resources.displayMetrics.widthPixels * percent / 100
    }

    fun getDisplayRatioThenShowImage(context: Context): Int {
        val metrics = context.resources.displayMetrics
        // Height divided by width, for example 2340/1080 ≈ 2.17, gives VISIBLE, while 1920/1080 ≈
        // 1.78 gives GONE. A ratio of exactly 2 counts as visible.
        val ratio = metrics.heightPixels.toFloat() / metrics.widthPixels.toFloat()
        if (ratio >= 2) {
            return View.VISIBLE
        } else {
            return View.GONE
        }
    }

    fun disableAllTooltipText(activity: Activity, bottomNavigationView: BottomNavigationView) {
        val menu: Menu = bottomNavigationView.menu
        for (itemPosition in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(itemPosition)
            // Looks the item view up across the whole activity, so it depends on each menu item id
            // resolving to a view there.
            TooltipCompat.setTooltipText(activity.findViewById(item.itemId), null)
        }
    }

    fun disableLongClickListener(activity: Activity, bottomNavigationView: BottomNavigationView) {
        val menu: Menu = bottomNavigationView.menu
        for (itemPosition in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(itemPosition)
            // The listener returns true, which consumes the long press so no default long-press
            // action runs. It also turns haptic feedback off on the pressed view.
            activity.findViewById<View>(item.itemId)
                .setOnLongClickListener { view ->
                    view.isHapticFeedbackEnabled = false
                    true
                }
        }
    }
    fun disableTooltipText(activity: Activity, bottomNavigationView: BottomNavigationView) {
        val menu: Menu = bottomNavigationView.menu
        for(item in menu){
            // Searches only inside the navigation view, and skips items whose view is missing
            // instead of failing.
            bottomNavigationView.findViewById<View>(item.itemId)?.let { TooltipCompat.setTooltipText(it, null) }
        }

    }

    /**
     * Extension form of the same logic. It is callable only where HomePageUtil's members are in
     * scope or imported.
     */
    fun BottomNavigationView.disableTooltipText() {
        val menu: Menu = this@disableTooltipText.menu
        for(item in menu){
            this@disableTooltipText.findViewById<View>(item.itemId)?.let { TooltipCompat.setTooltipText(it, null) }
        }
    }

    const val MATIPAY_SHOPPING = "MATIPAY_SHOPPING"
    const val MATIPAY_STARS = "MATIPAY_STARS"
    const val MATIPAY_TAKE5 = "MATIPAY_TAKE5"
    const val MATIPAY_FRIDGE_CATALOG = "MATIPAY_FRIDGE_CATALOG"
    const val MATIPAY_FRIDGE_RESERVATION = "MATIPAY_FRIDGE_RESERVATION"
    const val MATIPAY_FRIDGE_RESERVATION_OK = "MATIPAY_FRIDGE_RESERVATION_OK"
    const val MATIPAY_ADDITIONAL_SERVICES = "MATIPAY_ADDITIONAL_SERVICES"
    const val MATIPAY_OTP_VERIFY = "MATIPAY_OTP_VERIFY"
    const val MATIPAY_OTP_GENERATE = "MATIPAY_OTP_GENERATE"
    const val MATIPAY_FRIDGE_OFFICE_RESERVATION = "MATIPAY_FRIDGE_OFFICE_RESERVATION"
    const val MATIPAY_MICRO_MARKET = "MATIPAY_MICRO_MARKET"
    const val COMPLETE_PROFILE = "COMPLETE_PROFILE"
    const val FORCE_COMPLETE_PROFILE = "FORCE_COMPLETE_PROFILE"
    const val SMART_FRIDGE = "SMART_FRIDGE"
    const val NO_WALLET = "NO_WALLET"
}
