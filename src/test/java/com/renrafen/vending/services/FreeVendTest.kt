/*
 * Checks that three free vends given in wallet 01 show on the list opened from the home page's
 * free-vend card as one row, whose subtitle is the count 3.
 */
package com.renrafen.vending.services

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.free_vend.NewFreeVendFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// Free-vend credits: the free vends the wallet's operator gave show on the home page's free-vend card, which opens
// the list of them by kind.
@RunWith(AndroidJUnit4::class)
class FreeVendTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun theFreeVendCardListsTheWalletsFreeVends() {
        val phone = "+393335000001"
        val main = ServicesRun.startOnHome(phone) { Backend.addFreeVends(phone, "01", 3) }

        main.findViewById<android.view.View>(R.id.free_vend_card).performClick()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is NewFreeVendFragment } })
        val list = AppRun.visibleFragments(main).first { it is NewFreeVendFragment }.requireView()
            .findViewById<RecyclerView>(R.id.free_vend_card_recycler)
        assertTrue(AppRun.settle { list.adapter?.itemCount == 1 })
        // measure(0, 0) passes unspecified specs; with the fixed layout after it, the RecyclerView
        // binds its first row, so findViewHolderForAdapterPosition(0) is not null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("3", row.findViewById<TextView>(R.id.free_vend_subtitle).text.toString())
    }
}
