/*
 * Keeps a loading flag in step with the overlay the subclass provides, and ignores back presses
 * while the flag is set. Subclasses call showLoading around their requests.
 */
package com.renrafen.vending.ui.scan_vending_point

import android.view.View
import android.widget.FrameLayout
import com.renrafen.vending.ui.activity.BaseActivity

/**
 * Base of the full-screen activities that host a navigation graph over a loading overlay given by
 * the subclass.
 */
abstract class WidgetActivity : BaseActivity() {

    protected var isLoading = false

    abstract val loadingView: FrameLayout

    open fun showLoading(loading: Boolean) {
        // The flag is set together with the overlay's visibility, so onBackPressed always sees
        // what is on screen. An override that skips super would leave the flag stale.
        isLoading = loading
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Back is ignored while a request is running, as in the other activities of the app.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!isLoading) {
            super.onBackPressed()
        }
    }
}
