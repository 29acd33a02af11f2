/*
 * Covers entering an invite code while a new user is still on the sale point's terms. redeemScreen
 * seeds a user at the create-wallet step, logs in through LoginScreens, waits for
 * SalePointPrivacyPolicyFragment and opens CallfriendRedeemCodeFragment from it. The activity and
 * the fragment are returned as a pair. One test redeems a real friend's code and checks the
 * friend's credit and the new user's accepted terms. The other types a code that no user owns and
 * checks the error text on the screen.
 */
package com.renrafen.vending.onboarding

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.login.LoginScreens
import com.renrafen.vending.ui.callfriend.redeem_code.CallfriendRedeemCodeFragment
import com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling.FirstProfilingFragment
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.SalePointPrivacyPolicyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.math.BigDecimal

// A user who has just signed up enters a friend's invite code from the sale point's terms: the friend earns the bonus
// and the user goes on to profiling with the terms accepted; a code no one owns is refused on the screen.
@RunWith(AndroidJUnit4::class)
class RedeemCodeTest {

    @Before
    fun startServer() = AppRun.startBackend()

    /** Logs in a user who has just signed up and opens the invite-code screen from the sale point's terms. */
    private fun redeemScreen(number: String): Pair<Activity, Fragment> {
        // The server knows the user under the number with a +1 prefix, at the create-wallet step
        // with PIN 135790.
        Backend.addUserInOnboarding("+1$number", "135790", "ONBOARDING_CREATE_WALLET")
        val top = AppRun.start()
        // The network is marked available before log-in, so the log-in request and the code check
        // can go out.
        AppRun.networkAvailable()
        val step2 = LoginScreens.logInWith(top, number)
        LoginScreens.typePin(step2, "135790")
        LoginScreens.click(step2, R.id.login_btn)

        val onboarding = AppRun.follow(top)
        assertTrue(AppRun.settle { AppRun.visibleFragments(onboarding).any { it is SalePointPrivacyPolicyFragment } })
        val terms = AppRun.visibleFragments(onboarding).first { it is SalePointPrivacyPolicyFragment }
        // The invite-code link on the terms opens the redeem screen in the same onboarding
        // activity.
        LoginScreens.click(terms, R.id.callfirend_single_wallet_insert_code)

        assertTrue(AppRun.settle { AppRun.visibleFragments(onboarding).any { it is CallfriendRedeemCodeFragment } })
        // The pair lets the tests destructure the onboarding activity and the redeem fragment.
        return onboarding to AppRun.visibleFragments(onboarding).first { it is CallfriendRedeemCodeFragment }
    }

    @Test
    fun aNewUserRedeemsAFriendsCodeFromTheSalePointsTerms() {
        val friend = "+393335300011"
        Backend.addUser(friend, "135790")
        // The code is read from the server for the friend's wallet "01".
        val code = Backend.friendCode(friend, "01")
        val number = LoginScreens.usNumber(7102)
        val (onboarding, redeem) = redeemScreen(number)
        LoginScreens.type(redeem, R.id.code_edt, code)
        LoginScreens.click(redeem, R.id.confirm_button_container)

        // back on the terms with the code, which accepts them at once and goes on to profiling
        assertTrue(AppRun.settle(8000) { AppRun.visibleFragments(onboarding).any { it is FirstProfilingFragment } })
        // The friend's credit on wallet "01" is exactly 1.00 after the new user redeems the code.
        assertEquals(BigDecimal("1.00"), Backend.credit(friend, "01"))
        // Redeeming the code also accepts the sale point's terms for the new user.
        assertEquals(true, Backend.walletConsents("+1$number", "01")!!["legalContentAccepted"])
    }

    @Test
    fun aCodeNoOneOwnsIsRefusedWithTheServersMessage() {
        val (onboarding, redeem) = redeemScreen(LoginScreens.usNumber(7103))
        // No user is given this code, so the server refuses it.
        LoginScreens.type(redeem, R.id.code_edt, "RVA999999999")
        LoginScreens.click(redeem, R.id.confirm_button_container)

        val error = redeem.requireView().findViewById<TextView>(R.id.text_error)
        assertTrue(AppRun.settle { error.visibility == View.VISIBLE })
        assertEquals("This code is not valid.", error.text.toString())
        // After the refusal the redeem screen stays visible, showing the error.
        assertTrue(AppRun.visibleFragments(onboarding).any { it is CallfriendRedeemCodeFragment })
    }
}
