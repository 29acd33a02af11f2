package com.renrafen.vending.services

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.ui.callfriend.CallfriendActivity
import com.renrafen.vending.ui.callfriend.send_code.CallfriendPageFragment
import com.renrafen.vending.ui.main_page.account.AccountFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.util.HttpClientSelector
import com.renrafen.vending.util.network.models.CallfriendRedeemCodeRequest
import kotlinx.coroutines.runBlocking
import java.math.BigDecimal

// Referral codes: the account tab's invite-a-friend card shows the user's friend code and shares it; a friend who
// signs up with the code earns the user the brand's bonus.
@RunWith(AndroidJUnit4::class)
class ReferralTest {

    @Before
    fun startServer() = AppRun.startBackend()

    @Test
    fun theUserSharesTheFriendCodeFromTheAccountTab() {
        val phone = "+393335300001"
        AppRun.storedUser(phone) { Backend.enableService(phone, "01", "CALL_FRIEND", 1) }
        val main = AppRun.start()
        AppRun.networkAvailable()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is HomePageFragment } })
        main.findViewById<View>(R.id.action_account).performClick()
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(main).any { it is AccountFragment } })
        assertTrue(AppRun.settle(5000) { main.findViewById<View>(R.id.callfriend_card).isShown })
        main.findViewById<View>(R.id.callfriend_card).performClick()

        val invite = AppRun.follow(main)
        assertTrue(invite is CallfriendActivity)
        val code = Backend.friendCode(phone, "01")
        assertTrue(AppRun.settle(8000) { invite.findViewById<TextView>(R.id.callfriend_caller_code)?.text?.toString() == code })
        assertTrue(AppRun.visibleFragments(invite).any { it is CallfriendPageFragment })

        invite.findViewById<View>(R.id.call_friend_btn).performClick()
        val share = shadowOf(invite).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(code))
    }

    @Test
    fun aFriendCodeIsRedeemedOnceButNotOnesOwnAndEarnsTheFriendTheBonus() {
        val friend = "+393335300002"
        val guest = "+393335300003"
        Backend.addUser(friend, "135790")
        val code = Backend.friendCode(friend, "01")
        AppRun.storedUser(guest)
        fun redeem(c: String) = runBlocking {
            HttpClientSelector.smartVendingApi.callfriendRedeemCode(CallfriendRedeemCodeRequest("4.2.0", "0", "0", "it", "test", "01",
                System.currentTimeMillis().toString(), UserDAO.getUserId(), c)).result
        }

        assertEquals("ko", redeem("RVA999999999"))
        assertEquals("ko", redeem(Backend.friendCode(guest, "01")))
        assertEquals("ok", redeem(code))
        assertEquals(BigDecimal("1.00"), Backend.credit(friend, "01"))
        // once
        assertEquals("ko", redeem(code))
        assertEquals(BigDecimal("1.00"), Backend.credit(friend, "01"))
    }
}
