/*
 * Shared steps live in one object so every service test reaches the home page and taps lists the
 * same way. startOnHome must come first, since it stores the user and seeds the server before the
 * app starts. The list helpers then expect a list that is already filled: tapServiceBanner builds
 * on tapRow, which builds on row.
 */
package com.renrafen.vending.services

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertTrue

/** The steps the wallet-service tests share: a stored user on the main page, lists, and time for animations. */
object ServicesRun {

    /** A stored user whose wallet "01" has the [services] switched on by its operator, on the main page's home tab. */
    fun startOnHome(phone: String, vararg services: String, onServer: () -> Unit = {}): Activity {
        AppRun.storedUser(phone) {
            // Each service gets a number counting down from the list's size. For ("A", "B"), A
            // gets 2 and B gets 1, so the first service named gets the largest.
            services.forEachIndexed { i, service -> Backend.enableService(phone, "01", service, services.size - i) }
            onServer()
        }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        return main
    }

    /** Lays the list out on a phone-sized screen and returns its row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        AppRun.settle(300)
        // Exact specs fix the list at 1080 by 1920, so the rows that fit in that height get view
        // holders. A position beyond them gives null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the list's row at [position] (or the part of it that [view] picks). */
    fun tapRow(list: RecyclerView, position: Int = 0, view: (View) -> View = { it }) {
        view(row(list, position)).performClick()
    }

    /** Taps the home page's banner of the wallet's (only) service. */
    fun tapServiceBanner(main: Activity) {
        val banners = main.findViewById<RecyclerView>(R.id.services_banner)
        // Waits for at least one banner, then taps position 0; callers switch on a single service,
        // so that row is its banner.
        assertTrue(AppRun.settle { (banners.adapter?.itemCount ?: 0) > 0 })
        tapRow(banners)
    }
}
