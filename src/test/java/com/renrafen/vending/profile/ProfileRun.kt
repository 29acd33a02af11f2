/*
 * Shared steps for the profile tests. accountTab brings a stored user to the account tab and
 * returns the activity that every later step clicks in, and tapRow makes a row of a list in a
 * dialog tappable.
 */
package com.renrafen.vending.profile

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertTrue

/** The way to the account tab's pages: the stored user's main page, then the account tab of the bottom navigation. */
internal object ProfileRun {

    fun accountTab(phone: String, onServer: () -> Unit = {}): Activity {
        // onServer is passed to storedUser before AppRun.start, so anything it puts on the server
        // is there when the app first loads.
        AppRun.storedUser(phone, onServer = onServer)
        val top = AppRun.start()
        AppRun.networkAvailable()
        // The home tab must be showing before the account button of the bottom navigation is
        // clicked.
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is HomePageFragment } })
        top.findViewById<View>(R.id.action_account).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(top).any { it is AccountFragment } })
        return top
    }

    /** Taps the row at [position] of a list shown in a dialog (laid out first, as a phone's window would). */
    fun tapRow(list: RecyclerView, position: Int) {
        // Without a measure and layout pass the list binds no rows, and
        // findViewHolderForAdapterPosition returns null. Here the list gets an exact width of 1080
        // and a height of at most 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }
}
