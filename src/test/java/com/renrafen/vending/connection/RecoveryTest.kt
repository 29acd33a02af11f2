/*
 * setUp logs a user in and stores the answer, as the connection tests do, without any machine. The
 * test writes a LastTransactionRealm as a connection would leave it, with the local credit already
 * lowered, and reads creditSent back as the flag that tells whether the server received it.
 * Pausing and resuming the main activity makes the app send it. The server credit is then checked
 * twice, to show that a later sync does not charge the purchase again.
 */
package com.renrafen.vending.connection

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.entity.LastTransactionRealm
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.util.network.SmartVendingClient
import io.realm.Realm
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

// Recovery of an unfinished purchase: a purchase made at a machine that the app could not send to the server
// (stored and acknowledged, not sent) is sent when the user comes back to the app, and the server charges it once.
@RunWith(AndroidJUnit4::class)
class RecoveryTest {

    /**
     * Different from the connection tests' phone, so each test class has its own server user.
     */
    private val phone = "+393331000802"

    @Before
    fun setUp() {
        AppRun.startBackend()
        Backend.addUser(phone, "246810")
        Backend.addCredit(phone, "01", BigDecimal("10.00"))
        // blockingGet waits for the login answer on the test thread, before the app starts.
        val login = SmartVendingClient.loginWithCredentials(AppRun.app, phone, "246810", false, true, false, "IT").blockingGet()
        UserDAO.saveUserFirstLoginData(login.userProfile, "246810", login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
    }

    /**
     * Reads the first stored last-transaction of the logged user; it returns null when there is
     * none, which fails both comparisons below.
     */
    private fun creditSent(): Int? = Realm.getDefaultInstance().use { realm ->
        RealmManager.getAllLastTransactionsByUserId(realm, UserDAO.getLoggedUserId()).firstOrNull()?.creditSent
    }

    @Test
    fun unsentPurchaseIsSentWhenTheUserComesBack() {
        // what the connection left: a purchase of 1.50 at a machine, acknowledged, the wallet at 8.50, not sent
        Realm.getDefaultInstance().use { realm ->
            val purchase = LastTransactionRealm(ackWritten = true, currentTransactionId = 1, rackPosition = 12,
                timestamp = System.currentTimeMillis().toString(), transactionBleAddress = "A0:43:DB:00:08:02",
                transactionBleName = "RVA1000802", walletBrand = "01", sessionToken = "4242").apply {
                // PURCHASE with previous credit 10.00 and current credit 8.50 records the 1.50 the
                // machine took; ackWritten in the constructor marks it as acknowledged at the
                // machine.
                type = TypeTransaction.PURCHASE
                previousCredit = BigDecimal("10.00")
                currentCredit = BigDecimal("8.50")
            }
            // Stores the purchase and sets the local credit to 8.50 in one call, so app and server
            // disagree until the purchase is sent.
            RealmManager.insertTransactionAndUpdateLocalCredit(purchase, UserDAO.getLoggedUserId(), BigDecimal("8.50"),
                System.currentTimeMillis(), realm)
        }
        // 0 means stored and not yet sent.
        assertEquals(0, creditSent())

        val main = AppRun.start()
        // the user leaves the app and comes back to it
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        // Pause then resume mimics leaving and returning to the app; the resend is expected on the
        // way back.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnResume(main)

        assertTrue(AppRun.settle(10000) { creditSent() == 1 })
        // 10.00 − 1.50 = 8.50 on the server once the purchase arrives.
        assertEquals(0, BigDecimal("8.50").compareTo(Backend.credit(phone, "01")))
        // sent once: a later sync does not charge it again
        AppRun.settle(1000)
        // After another second of running, any further sync has had its chance, and the credit
        // must still be 8.50.
        assertEquals(0, BigDecimal("8.50").compareTo(Backend.credit(phone, "01")))
    }
}
