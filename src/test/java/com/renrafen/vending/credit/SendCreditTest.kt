/*
 * Sends credit twice from a sender holding 5.00, to two contacts who use the app, and checks both
 * the local credit and the server balances. A fake contacts provider gives the app its address
 * book, and the server registers only two of the three numbers. The test pauses and resumes the
 * main page so that it sends the transfers it still holds. Then it checks that each recipient
 * received their amount and that the local credit agrees with the server.
 */
package com.renrafen.vending.credit

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.adapter.ContactListAdapter
import com.renrafen.vending.ui.fragment.SendMicroCreditFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

// Sending credit to a contact: from the main page's send-credit tab, the contact of the phone (who uses the app) last
// chosen gets part of the sender's credit once the main page sends the transfers it holds.
@RunWith(AndroidJUnit4::class)
class SendCreditTest {

    /** The phone's address book, with the numbers a test puts in it. */
    class PhoneContacts : ContentProvider() {
        /**
         * The provider is only queried, so creation needs no setup and succeeds.
         */
        override fun onCreate() = true
        /**
         * The query ignores the uri, projection, selection and sort order and returns every number
         * in numbers, with each number also used as its own display name.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, "display_name")).apply {
                numbers.forEach { addRow(arrayOf(it, it)) }
            }
        /**
         * Nothing writes to the address book, so the write methods return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Static, so it persists across tests in the same JVM, which is why the test clears it
             * before filling it.
             */
            val numbers = mutableListOf<String>()
        }
    }

    @Before
    fun startServer() = AppRun.startBackend()

    private fun startLoggedIn(phone: String, credit: String): Activity {
        // The sender's wallet under brand "01" gets 5.00 before the app starts, so the app begins
        // with that credit.
        AppRun.storedUser(phone) { Backend.addCredit(phone, "01", BigDecimal(credit)) }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        return main
    }

    @Test
    fun creditIsSentToTheContactChosen() {
        val sender = "+393334000001"
        val friend = "+393334000002"
        val other = "+393334000006"
        Backend.addUser(friend, "135790")
        Backend.addUser(other, "135790")
        // Cleared first so that numbers left by an earlier test don't add extra rows.
        PhoneContacts.numbers.clear()
        PhoneContacts.numbers += listOf(friend, other, "+393334999999")
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        // Without READ_CONTACTS the app could not read the provider.
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = startLoggedIn(sender, "5.00")

        main.findViewById<BottomNavigationView>(R.id.bottom_view).selectedItemId = R.id.action_send_micro_credit
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is SendMicroCreditFragment } })
        val screen = AppRun.visibleFragments(main).first { it is SendMicroCreditFragment }.requireView()
        // only the contacts who use the app are offered
        val list = screen.findViewById<RecyclerView>(R.id.contacts_recycler_view)
        val contacts = list.adapter as ContactListAdapter
        assertEquals(2, contacts.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The position is looked up by contactRecipient, so the test does not depend on the order
        // of the rows. It first lays out the list so the holder exists.
        fun row(phone: String) = list.findViewHolderForAdapterPosition(
            (0 until contacts.itemCount).first { contacts.getValueAt(it).contactRecipient == phone })!!.itemView
        row(friend).performClick()
        // two steps of 0.50
        screen.findViewById<View>(R.id.nextArrow).performClick()
        screen.findViewById<View>(R.id.nextArrow).performClick()
        screen.findViewById<View>(R.id.send_btn).performClick()
        // the server accepted the recipient: the app records the transfer and takes the amount off its credit
        assertTrue(AppRun.settle(8000) { BigDecimal("4.00").compareTo(UserDAO.getCurrentLocalCredit()) == 0 })

        // then another contact's row, one step less: the credit goes to that contact
        row(other).performClick()
        // One step back from the previous amount gives 0.50, and 4.00 − 0.50 = 3.50.
        screen.findViewById<View>(R.id.backArrow).performClick()
        screen.findViewById<View>(R.id.send_btn).performClick()
        assertTrue(AppRun.settle(8000) { BigDecimal("3.50").compareTo(UserDAO.getCurrentLocalCredit()) == 0 })

        // the user leaves the app and comes back: the main page sends the transfers it holds unsent (recovery)
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        // Pausing and then resuming the main page is what makes it send the transfers it holds.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnResume(main)
        // Server balances are read only once no transaction is left unsent.
        assertTrue(AppRun.settle(8000) { UserDAO.getLastTransactionNotSentCount() == 0 })
        // assertEquals on BigDecimal also compares scale, so the server must report these amounts
        // with two decimals, 1.00 + 0.50 + 3.50 = 5.00.
        assertEquals(BigDecimal("1.00"), Backend.credit(friend, "01"))
        assertEquals(BigDecimal("0.50"), Backend.credit(other, "01"))
        assertEquals(BigDecimal("3.50"), Backend.credit(sender, "01"))
        // the app took the server's credit: the sent credit did not come back
        assertEquals(0, BigDecimal("3.50").compareTo(UserDAO.getCurrentLocalCredit()))
    }
}
