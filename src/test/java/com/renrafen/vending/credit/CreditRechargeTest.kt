/*
 * Each test starts a stored user on the home tab, opens the recharge screen and taps pay. The XPay
 * FrontOffice class is given a canned page answer, or none, before the tap. The test then checks
 * the server credit and the local credit. nextOrderNumber is read before the tap, because the
 * answer must name the order the server opens when the tap reaches it.
 */
package com.renrafen.vending.credit

import android.app.Activity
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.CreditRechargeActivity
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse
import it.evroza.xpay.WebApi.Classes.FrontOffice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// Online recharge: from the home tab's recharge button through the wallet's gateway (XPay, as the server names it)
// to the credit on the server and in the app; a payment page closed unpaid leaves the credit.
@RunWith(AndroidJUnit4::class)
class CreditRechargeTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /** A user who completed sign-up, stored as after a log-in; the app started on the main page's home tab. */
    private fun startLoggedIn(phone: String): Activity {
        // Stores the user directly rather than driving the login screens.
        AppRun.storedUser(phone)
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        return main
    }

    /** Opens the recharge screen from the home tab; it offers the wallet's default package (10.00). */
    private fun openRecharge(main: Activity): Activity {
        // The home tab gets a second to finish loading before the recharge tap.
        AppRun.settle(1000)
        main.findViewById<View>(R.id.recharge_container).performClick()
        val recharge = AppRun.follow(main)
        assertTrue(recharge is CreditRechargeActivity)
        // the pay button ignores a second tap within a second: the user looks at the screen first
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        return recharge
    }

    @Test
    fun rechargeOnlineThroughTheWalletsGateway() {
        val phone = "+393332000001"
        val recharge = openRecharge(startLoggedIn(phone))
        // the payment page answers paid (10.00, by card) for the order the server opens next
        FrontOffice.setNextPageResponse(ApiFrontOfficeQPResponse("OK", Backend.nextOrderNumber(), 1000, "EUR", "VISA", null))

        // The canned answer is already set, so the page returns paid for the order this tap opens.
        recharge.findViewById<View>(R.id.choose_payment_method).performClick()

        // Kotlin == calls BigDecimal.equals, which compares scale, so the server must report
        // exactly 10.00.
        assertTrue(AppRun.settle(10000) { Backend.credit(phone, "01") == BigDecimal("10.00") })
        // compareTo ignores scale here; a null local credit makes the comparison false, and the
        // wait fails.
        assertTrue(AppRun.settle { UserDAO.getCurrentLocalCredit()?.compareTo(BigDecimal.TEN) == 0 })
    }

    @Test
    fun anUnpaidPaymentPageLeavesTheCredit() {
        val phone = "+393332000002"
        val recharge = openRecharge(startLoggedIn(phone))
        // Read before the tap, so the next check can tell that the tap reached the server.
        val order = Backend.nextOrderNumber()

        // no answer set: the page is closed without paying
        recharge.findViewById<View>(R.id.choose_payment_method).performClick()

        // The server's next number moves on once it opens the order, which shows the page was
        // opened before the test checks that no credit arrived.
        assertTrue(AppRun.settle(5000) { Backend.nextOrderNumber() != order })
        AppRun.settle(1000)
        // equals again, so the server must report 0.00 with two decimals.
        assertEquals(BigDecimal("0.00"), Backend.credit(phone, "01"))
        // signum is 0 for a zero credit of any scale; a null credit fails the assertion.
        assertEquals(0, UserDAO.getCurrentLocalCredit()?.signum())
    }
}
