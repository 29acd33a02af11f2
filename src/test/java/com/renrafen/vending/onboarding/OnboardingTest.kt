/*
 * Covers a signed-up user's path through onboarding and the wallet switch on the home page, all
 * against the backend started before each test. Users are either seeded already logged in through
 * loggedIn, which stores what the log-in screen stores, or logged in through LoginScreens. The
 * helpers shown and click wait for a fragment and press a button, then let the UI settle. Each
 * test records RxJava errors that nothing handles and fails in the @After method if any occurred.
 * The checks look both at the server's consents and status and at the local Realm user or the
 * current wallet brand.
 */
package com.renrafen.vending.onboarding

import android.Manifest
import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.renrafen.vending.AppRun
import com.renrafen.vending.R
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.PrivacyAndTermsActivity
import com.renrafen.vending.ui.fragment.WalletPrivacyTermsFragment
import com.renrafen.vending.stubs.vm.VendingMachine
import com.renrafen.vending.ui.connection.select_vm.SelectVmFragment
import com.renrafen.vending.ui.main_page.home.HomePageFragment
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.onboarding.accept_profiling.first_profiling.FirstProfilingFragment
import com.renrafen.vending.ui.onboarding.sale_point_privacy_policy.SalePointPrivacyPolicyFragment
import com.renrafen.vending.login.LoginScreens
import com.renrafen.vending.ui.onboarding.accept_profiling.second_profiling.SecondProfilingFragment
import com.renrafen.vending.ui.onboarding.accept_profiling.third_profiling.ThirdProfilingFragment
import com.renrafen.vending.util.network.SmartVendingClient
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Onboarding and wallets: the sale point's terms and the three profiling steps of a user who has just signed up,
// and switching wallet from the home page.
@RunWith(AndroidJUnit4::class)
class OnboardingTest {

    /** Errors that reach RxJava with no one to handle them: on a phone they end the app. */
    private val uncaught = java.util.Collections.synchronizedList(mutableListOf<Throwable>())

    @Before
    fun startServer() {
        AppRun.startBackend()
        // Installing the handler routes unhandled RxJava errors into the list instead of letting
        // them escape, and noUncaughtErrors checks that list after the test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { it.printStackTrace(); uncaught.add(it) }
    }

    @org.junit.After
    fun noUncaughtErrors() {
        // The global handler is reset before the assertion, so even a failing check does not leave
        // it installed for the next test.
        io.reactivex.plugins.RxJavaPlugins.reset()
        // The list is copied first; any error collected during the test makes the comparison with
        // an empty list fail and prints the errors in the message.
        assertEquals(emptyList<Throwable>(), uncaught.toList())
    }

    /** What the log-in screen stores after a successful log-in. */
    private fun loggedIn(phone: String, pin: String) {
        // blockingGet waits for the server's answer, so the DAO calls below always receive a
        // finished log-in response.
        val login = SmartVendingClient.loginWithCredentials(AppRun.app, phone, pin, false, true, false, "IT").blockingGet()
        UserDAO.saveUserFirstLoginData(login.userProfile, pin, login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
    }

    /**
     * F is reified so that `is F` and filterIsInstance can test the class at run time. The
     * assertion message is the fragment's simple name, and the first visible instance is returned.
     */
    private inline fun <reified F : Fragment> shown(activity: Activity): F {
        assertTrue(F::class.java.simpleName, AppRun.settle { AppRun.visibleFragments(activity).any { it is F } })
        return AppRun.visibleFragments(activity).filterIsInstance<F>().first()
    }

    private fun click(fragment: Fragment, id: Int) {
        // performClick returns true only when a click listener ran, so this assertion also catches
        // a button with no handler; the 300 settle afterwards lets the screen change.
        assertTrue(fragment.requireView().findViewById<View>(id).performClick())
        AppRun.settle(300)
    }

    @Test
    fun userAtTheLegalContentStepAnswersTheThreeProfilingStepsAndReachesTheHomePage() {
        val phone = "+393331000701"
        // The server holds this user at the legal content step, with PIN 135790, and loggedIn
        // stores the user as already logged in.
        Backend.addUserInOnboarding(phone, "135790", "ONBOARDING_LEGAL_CONTENT")
        loggedIn(phone, "135790")

        // the main page sends a user who has not finished the legal content step to it
        val onboarding = AppRun.start()
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        // yes to profiled offers, not now to promotions, yes to the transfer to third parties
        click(shown<FirstProfilingFragment>(onboarding), R.id.accept_btn)
        click(shown<SecondProfilingFragment>(onboarding), R.id.not_now_btn)
        click(shown<ThirdProfilingFragment>(onboarding), R.id.accept_btn)

        val main = AppRun.follow(onboarding)
        assertEquals(MainPageActivity::class.java, main.javaClass)
        shown<HomePageFragment>(main)
        // The server's status is polled because the last step reaches it asynchronously.
        assertTrue(AppRun.settle { Backend.registrationStatus(phone) == "REGISTRATION_COMPLETED" })
        assertEquals(mapOf("legalContentAccepted" to true, "personalDataElaboration" to true, "personalDataTransfer" to true,
            "promotionalCommunication" to false, "promotionalNoProfilingCommunication" to false),
            Backend.walletConsents(phone, "01"))
        // The local Realm user must carry the same completed status as the server.
        assertEquals("REGISTRATION_COMPLETED", Realm.getDefaultInstance().use { UserDAO.getUser(it).registrationStatus })
    }

    @Test
    fun userAtTheCreateWalletStepAcceptsTheSalePointsTermsAtLogInAndGoesOnToProfiling() {
        val number = LoginScreens.usNumber(7101)
        // The server knows the user by the number with a +1 prefix, while the log-in screen is
        // typed with the bare number.
        val phone = "+1$number"
        Backend.addUserInOnboarding(phone, "135790", "ONBOARDING_CREATE_WALLET")
        val top = AppRun.start()
        val step2 = LoginScreens.logInWith(top, number)
        LoginScreens.typePin(step2, "135790")
        LoginScreens.click(step2, R.id.login_btn)

        // the log-in screen sends a user who has no wallet yet to the sale point's terms
        val onboarding = AppRun.follow(top)
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        val terms = shown<SalePointPrivacyPolicyFragment>(onboarding)
        // Before the terms are accepted, the wallet's legalContentAccepted consent is false on the
        // server.
        assertEquals(false, Backend.walletConsents(phone, "01")!!["legalContentAccepted"])
        // The switch is checked directly instead of clicked, and create_wallet then submits the
        // terms.
        terms.requireView().findViewById<android.widget.CompoundButton>(R.id.privacy_policy_switch).isChecked = true
        click(terms, R.id.create_wallet)

        shown<FirstProfilingFragment>(onboarding)
        assertEquals(true, Backend.walletConsents(phone, "01")!!["legalContentAccepted"])
        // Once the terms are accepted, the local user's status moves on to the legal content step.
        assertEquals("ONBOARDING_LEGAL_CONTENT", Realm.getDefaultInstance().use { UserDAO.getUser(it).registrationStatus })
    }

    @Test
    fun userSwitchesWalletFromTheHomePage() {
        val phone = "+393331000702"
        Backend.addUser(phone, "135790")
        Backend.joinWallet(phone, "02", true)
        Backend.joinWallet(phone, "03", false)
        loggedIn(phone, "135790")

        val main = AppRun.start()
        assertEquals(MainPageActivity::class.java, main.javaClass)
        val home = shown<HomePageFragment>(main)
        val before = UserWalletDAO.getCurrentWalletBrand()

        // The target wallet depends on which wallet is current at the start, so the test works
        // either way: if "01" is current it picks "02" by its name, and otherwise it picks "01".
        val other = if (before == "01") "02" else "01"
        pickWallet(home, if (other == "01") "Renrafen Vending" else "Caffe Aurora")
        assertEquals(other, UserWalletDAO.getCurrentWalletBrand())

        // a wallet whose terms are still to accept: its terms screen opens, and the wallet stays as it was
        pickWallet(home, "Nordic Snacks")
        // Picking a wallet whose terms are still to accept starts PrivacyAndTermsActivity.
        val terms = AppRun.follow(main)
        assertEquals(PrivacyAndTermsActivity::class.java, terms.javaClass)
        val legal = shown<WalletPrivacyTermsFragment>(terms).requireView().findViewById<CompoundButton>(R.id.legalContentSwitch)
        assertFalse(legal.isChecked)
        // The current wallet is still the one picked before, not the wallet whose terms are
        // unaccepted.
        assertEquals(other, UserWalletDAO.getCurrentWalletBrand())
    }

    /** Opens the home page's wallet chooser, which lists the other wallets, and picks the one of that name. */
    private fun pickWallet(home: HomePageFragment, name: String) {
        // Only one of the two chooser arrows is visible at a time; first throws if neither is
        // visible.
        val arrow = listOf(R.id.choose_wallet, R.id.choose_wallet_when_text)
            .map { home.requireView().findViewById<View>(it) }.first { it.visibility == View.VISIBLE }
        assertTrue(arrow.performClick())
        AppRun.settle(300)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        val list = findList(sheet.window!!.decorView)
        // The sheet's list is measured and laid out by hand at 1080 by 1920 so that it creates
        // child rows that can be searched and clicked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        // The row is found by any view inside it whose text equals the wallet's name, and first
        // fails if no row has that name.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> AppRun.views(row).any { (it as? TextView)?.text?.toString() == name } }
        assertTrue(row.performClick())
        AppRun.settle(300)
        // The sheet must be closed after the pick.
        assertTrue(!sheet.isShowing)
    }

    @Test
    fun theWalletOfASalePointIsJoinedByAMachineNameWithItsTermsStillToAccept() {
        val phone = "+393331000703"
        Backend.addUser(phone, "135790")
        loggedIn(phone, "135790")
        // a phone with Bluetooth and location on, the app allowed to use them; near it a machine of the sale point
        // and one of no brand this server knows
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Location mode is set to high accuracy together with the permissions granted above, so
        // the scan for machines can run.
        Settings.Secure.putInt(AppRun.app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val machines = listOf(VendingMachine("A0:43:DB:00:07:03", "CAU1234567"), VendingMachine("A0:43:DB:00:07:04", "XYZ1234567"))
        // Both machines are installed before the app starts, but they only advertise once
        // SelectVmFragment is shown.
        machines.forEach { it.install(AppRun.app) }

        val main = AppRun.start()
        AppRun.networkAvailable()
        shown<HomePageFragment>(main)
        assertTrue(main.findViewById<View>(R.id.connect_btn).performClick())
        val connection = AppRun.follow(main)
        shown<SelectVmFragment>(connection)
        machines.forEach { it.advertise(AppRun.app) }

        // the sale point's machine is listed once its wallet is joined, with its terms still to accept
        val list = connection.findViewById<RecyclerView>(R.id.vm_recycler)
        assertTrue(AppRun.settle { list.findViewHolderForAdapterPosition(0) != null })
        // The extra 500 settle gives a second row time to appear before the items are counted.
        AppRun.settle(500)
        // Only one machine is listed: the machine of the brand the server does not know is not
        // shown.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(false, Backend.walletConsents(phone, "02")!!["legalContentAccepted"])
        // No wallet is created for the unknown brand, so its consents are null.
        assertNull(Backend.walletConsents(phone, "XYZ"))
    }

    /**
     * Searches the view tree depth first for the first RecyclerView. A leaf that is not a
     * ViewGroup throws on the cast, and a group with no list inside throws from firstNotNullOf.
     * runCatching turns both into null, so the search moves on to the next child, and the
     * top-level call throws if no list exists.
     */
    private fun findList(view: View): RecyclerView =
        view as? RecyclerView ?: (view as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf {
            runCatching { findList(g.getChildAt(it)) }.getOrNull() } }
}
