/*
 * Checks the DAO rules on the persisted store: which user is logged in and with which tokens,
 * which wallet is current, how a credit changes that wallet, and the status of notifications.
 * Users are stored through logIn, which builds a UserProfileExtended from JSON the way the server
 * sends it. Wallets are built from the JSON of wallet(). Credits are compared through
 * currentCredit at scale 2. Some steps read Realm directly with use, so every instance they open
 * is closed.
 */
package com.renrafen.vending.persistence

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.renrafen.vending.manager.multiwallet.MultiWalletManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.UserProfileExtended
import com.renrafen.vending.model.dto.UserWallet
import com.renrafen.vending.model.type.TypeTransaction
import com.renrafen.vending.persistence.dao.NotificationsDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// The DAO rules the app's jobs rest on, on the Realm stand-in: who is logged in and with which tokens, which
// wallet is current, what a credit does to it, and the read state of notifications.
@RunWith(AndroidJUnit4::class)
class PersistenceDaoTest {

    /**
     * Builds one wallet's JSON with the credit inserted as a raw number and the name "W" plus the
     * brand; every service flag is false and the threshold is 0.
     */
    private fun wallet(brand: String, credit: String) = """{"walletBrand":"$brand","walletName":"W$brand",
        "walletCredit":$credit,"walletHasCardNfc":false,"walletHasLoyaltySession":false,"walletHasTake5Service":false,
        "walletHasGenerateOtp":false,"walletHasVerifyOtp":false,"walletRechargeServiceWorksWithNotification":false,
        "walletPrivacyConsentThreshold":0,"walletHasFridgeCatalog":false}"""

    /**
     * The wallet objects are joined into one JSON array so that Gson can parse them in a single
     * call.
     */
    private fun wallets(vararg w: String): List<UserWallet> =
        Gson().fromJson("[${w.joinToString(",")}]", Array<UserWallet>::class.java).toList()

    /** Stores a user as the log-in screen does, with a profile as the server sends it. */
    private fun logIn(id: Int, access: String, vararg wallet: String) {
        // The profile brings 2 new notifications and 1 new credit notification, which are the
        // counts read in notificationsChangeStatusAndUnreadCountsFollowTheUser.
        val profile = Gson().fromJson("""{"userId":$id,"mobile":"+3933310000$id","hasFbAccount":false,
            "newNotificationsNumber":2,"newCreditNotificationsNumber":1,"userPrivacy":{},
            "wallets":[${wallet.joinToString(",")}]}""", UserProfileExtended::class.java)
        // The refresh token is "R" plus the id, for example R7 for user 7, and the expiry is 3600.
        UserDAO.saveUserFirstLoginData(profile, "246810", access, "R$id", 3600L, false, arrayListOf(), 30)
    }

    /**
     * BigDecimal.equals also compares scale, so the credit is brought to 2 decimals before it is
     * compared with values such as "10.00"; setScale(2) throws if rounding would be needed.
     */
    private fun currentCredit() = UserDAO.getCurrentLocalCredit().setScale(2)

    @Test
    fun loggedInUserKeepsItsTokensUntilLogout() {
        assertFalse(UserDAO.isUserLoggedIn())
        assertTrue(UserDAO.getOAuthTokens().isEmpty())

        logIn(7, "A7", wallet("11", "10.00"))
        assertTrue(UserDAO.isUserLoggedIn())
        // The user id is held both as a String in the DAO and as an Int under USER_ID in the
        // preferences.
        assertEquals("7", UserDAO.getLoggedUserId())
        assertEquals(7, SharedPreferenceManager.get().getInt("USER_ID", -1))
        assertEquals(mapOf("accessToken" to "A7", "refreshToken" to "R7"), UserDAO.getOAuthTokens())

        // a refreshed access token is stored trimmed, the refresh token stays, the expiry becomes an absolute time
        UserDAO.updateOAuthAccessTokens(" B7 ", 3600L)
        assertEquals(mapOf("accessToken" to "B7", "refreshToken" to "R7"), UserDAO.getOAuthTokens())
        // An expiry of 3600 seconds is 3,600,000 ms, so the stored time must be more than
        // 3,000,000 ms after now.
        assertTrue(UserDAO.getExpiresIn()!! > System.currentTimeMillis() + 3_000_000)

        // a new log-in logs the previous user out
        logIn(8, "A8", wallet("11", "10.00"))
        assertEquals("8", UserDAO.getLoggedUserId())
        assertEquals("A8", UserDAO.getOAuthTokens()["accessToken"])

        UserDAO.logoutAllUser()
        assertFalse(UserDAO.isUserLoggedIn())
        assertTrue(UserDAO.getOAuthTokens().isEmpty())
        assertEquals(-1, SharedPreferenceManager.get().getInt("USER_ID", -1))
        // The last user can still be read after logout, as a clone.
        assertEquals("8", UserDAO.getLastLoggedUserClone()?.userId)
        // The token refresh is called with no user logged in, and the tokens stay empty.
        UserDAO.updateOAuthAccessTokens("C8", 3600L)   // nobody logged in: nothing is written
        assertTrue(UserDAO.getOAuthTokens().isEmpty())
    }

    @Test
    fun currentWalletFollowsTheSwitchAndTheServerList() {
        logIn(7, "A7", wallet("11", "10.00"))
        assertEquals("11", UserWalletDAO.getCurrentWalletBrand())   // a single wallet is current
        assertEquals(BigDecimal("10.00"), currentCredit())

        // a brand the server no longer lists is dropped; the one left becomes current
        UserWalletDAO.saveUserWallets(wallets(wallet("12", "4.00")), "7")
        // After the server's list drops brand 11, no wallet with that brand is left in the store.
        Realm.getDefaultInstance().use { assertNull(UserWalletDAO.getWalletByBrand("11", it)) }
        assertEquals("12", UserWalletDAO.getCurrentWalletBrand())
        assertEquals(BigDecimal("4.00"), currentCredit())

        UserWalletDAO.saveUserWallets(wallets(wallet("12", "4.00"), wallet("13", "7.00")), "7")
        Thread.sleep(5)
        // The switch to brand 13 sets both the current brand and the credit read through the user.
        MultiWalletManager.saveCurrentWalletWithUserId("13", "7", null)
        assertEquals("13", UserWalletDAO.getCurrentWalletBrand())
        assertEquals(BigDecimal("7.00"), currentCredit())
        // a fresh save from the server keeps the wallet used last
        UserWalletDAO.saveUserWallets(wallets(wallet("12", "4.00"), wallet("13", "7.00")), "7")
        assertEquals("13", UserWalletDAO.getCurrentWalletBrand())

        // the current wallet belongs to the logged-in user: none without one
        UserDAO.logoutAllUser()
        assertNull(UserWalletDAO.getCurrentWalletBrand())
        // With no user, the credit reads as zero, given here at scale 2.
        assertEquals(BigDecimal("0.00"), currentCredit())
    }

    @Test
    fun creditTransactionRaisesTheCurrentWalletCreditOnce() {
        logIn(7, "A7", wallet("11", "10.00"))

        UserDAO.insertCreditTransaction(BigDecimal("2.50"), 40, "301", "+393331000009")
        // 10.00 plus the 2.50 credit makes 12.50, and the transaction records both amounts and
        // wallet brand 11.
        assertEquals(BigDecimal("12.50"), currentCredit())
        Realm.getDefaultInstance().use {
            val last = UserDAO.getLastTransactionInTable(it)!!
            assertEquals(TypeTransaction.CREDIT, last.type)
            assertEquals(BigDecimal("10.00"), last.previousCredit.setScale(2))
            assertEquals(BigDecimal("12.50"), last.currentCredit.setScale(2))
            assertEquals("11", last.walletBrand)
        }
        // The transaction is found by notification id 301, the id that was passed as the string
        // "301".
        assertTrue(UserDAO.checkTransactionByNotificationId(301))

        // accepting a credit notification credits it, and accepting it again does not credit it twice
        Realm.getDefaultInstance().use {
            // A NEW notification of type CREDIT for 1.25 on wallet 11, with id 302.
            NotificationsDAO.saveNotificationEntry(it, UserDAO.getUser(it), "302", "gift", 1L, NotificationsDAO.NEW,
                "CREDIT", "credit", 1.25, 41, "+393331000009", "11", null, null, null, null, null, null)
        }
        Thread.sleep(5)
        NotificationsDAO.updateInteractiveNotificationStatus(null, 302, NotificationsDAO.ACCEPTED)
        Thread.sleep(5)
        NotificationsDAO.updateInteractiveNotificationStatus(null, 302, NotificationsDAO.ACCEPTED)
        // 12.50 plus 1.25 makes 13.75, so the second acceptance added nothing.
        assertEquals(BigDecimal("13.75"), currentCredit())
        Realm.getDefaultInstance().use {
            assertEquals(NotificationsDAO.ACCEPTED, NotificationsDAO.getNotificationById(302, it)!!.status)
        }
    }

    @Test
    fun notificationsChangeStatusAndUnreadCountsFollowTheUser() {
        logIn(7, "A7", wallet("11", "10.00"))
        Realm.getDefaultInstance().use { realm ->
            for (id in 1..3) NotificationsDAO.saveNotificationEntry(realm, UserDAO.getUser(realm), "$id", "n$id", id.toLong(),
                NotificationsDAO.NEW, "INFO", "info", null, null, null, "11", null, null, null, null, null, null)
        }

        // Id 99 matches no notification, and only notification 1 becomes READ.
        NotificationsDAO.updateReadNotificationsStatus(intArrayOf(1, 99))   // an unknown id is ignored
        NotificationsDAO.updateViewNotificationsStatus(intArrayOf(2))
        NotificationsDAO.updateReadedNotSendNotificationStatus(3)
        Realm.getDefaultInstance().use { realm ->
            val status = { id: Int -> NotificationsDAO.getNotificationById(id, realm)!!.status }
            assertEquals(listOf(NotificationsDAO.READ, NotificationsDAO.VIEW, NotificationsDAO.READED_NOT_SEND),
                (1..3).map(status))
            // With a limit of 2, only the notifications with ids 3 and 2 come back, in that order.
            assertEquals(listOf(3, 2), NotificationsDAO.getListNotifications(2, realm).map { it.notificationId })
        }

        // the unread counts come with the log-in, grow by one per new notification, and are reset by the server
        assertEquals(2L, UserDAO.getNewNotificationsNum())
        assertEquals(1L, UserDAO.getNewCreditNotificationsNum())
        UserDAO.addOneNewNotificationNum()
        assertEquals(3L, UserDAO.getNewNotificationsNum())
        // The server's counts arrive as strings; "0" and "0" reset both counts.
        UserDAO.setNewNotificationsNumAsync("0", "0")
        assertEquals(0L, UserDAO.getNewNotificationsNum())
        assertEquals(0L, UserDAO.getNewCreditNotificationsNum())

        UserDAO.addOneNewNotificationNum()
        UserDAO.logoutAllUser()
        // After logout, the unread count reads 0 although one was added just before.
        assertEquals(0L, UserDAO.getNewNotificationsNum())
    }

    @Test
    fun aWalletRefreshFromTheServerKeepsTheClubGiftCount() {
        logIn(7, "A7", wallet("11", "10.00"))
        // Sets the club gift count of wallet 11 to 2.
        UserDAO.handleSocialGiftNum(true, "11", 2)
        assertEquals(2, UserWalletDAO.getClubGiftNumOfCurrentWallet())

        // the server's wallet list has no club data: a refresh keeps what is stored
        UserWalletDAO.saveUserWallets(wallets(wallet("11", "12.00")), "7")
        assertEquals(BigDecimal("12.00"), currentCredit())
        // The refresh updated the credit to 12.00 but kept the gift count at 2.
        assertEquals(2, UserWalletDAO.getClubGiftNumOfCurrentWallet())
    }
}
