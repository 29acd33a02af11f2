/*
 * Plays the phone's system for Robolectric tests. start() gives the shadow connectivity an
 * internet-capable network and launches SplashScreenActivity. follow() then takes each intent the
 * app starts from the shadows, builds its activity and keeps the back stack, so that a finishing
 * activity resumes the one below it with any result that was asked for. settle and settleAnimated
 * pump the main looper between short real sleeps. storedUser, called before start(), seeds the
 * local server and the app's stores so the app opens as logged in.
 */
package com.renrafen.vending

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.renrafen.vending.backend.Backend
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.activity.SplashScreenActivity
import com.renrafen.vending.util.network.SmartVendingClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Runs the app as a phone would for the tests: the app's server (stubs/backend) on this machine, the launcher
 * activity, and every activity that the app starts after it.
 */
object AppRun {

    /**
     * This is a getter, so each read returns the current test's application rather than one kept
     * from an earlier test.
     */
    val app get() = ApplicationProvider.getApplicationContext<SmartVendingApplication>()

    /** The activities that start() and follow() showed, bottom first, with the request code each was started
     * with (-1: not for a result): the system's back stack. */
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Int>>()

    fun startBackend() {
        // This must run before storedUser, whose sign-up and log-in go to this server.
        Backend.start(443)
    }

    /** Starts the launcher, on a phone with internet, and follows the activities the app starts until it settles;
     * returns the one on top. */
    fun start(): Activity {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Code that asks ConnectivityManager for the active network's capabilities now finds
        // INTERNET and sees the phone as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // A new start begins a fresh back stack, and the controllers of an earlier start are
        // dropped without being destroyed.
        stack.clear()
        return follow(open(Intent(app, SplashScreenActivity::class.java)))
    }

    /** The system starts the activity of [intent] over the app's top one, which it pauses before and stops after;
     * activities that finished are destroyed once covered. */
    private fun open(intent: Intent, requestCode: Int = -1): Activity {
        // open is only reached with intents that name a component, because follow skips the others
        // before calling it.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // The steps follow the system's order when one activity covers another: pause the old one,
        // then set up the new one (create, start, resume, visible), then stop the old one.
        val covered = stack.lastOrNull()?.first?.pause()
        val shown = Robolectric.buildActivity(cls, intent).setup()
        covered?.stop()
        // This sweeps the whole stack before the new activity is added. For example, a splash that
        // starts the next screen and finishes is paused, stopped, then destroyed and removed here,
        // so back() never returns to it.
        stack.removeAll { (it.first.get().isFinishing).also { finished -> if (finished) it.first.destroy() } }
        stack.add(shown to requestCode)
        return shown.get()
    }

    /** The top activity finished: the system restarts the one below, gives it the result if it asked for one, resumes
     * it, then stops and destroys the finished one. */
    private fun back(): Activity {
        // This needs at least two entries, because stack.last() throws on an empty list; follow
        // checks the size before calling.
        val (finished, requestCode) = stack.removeAt(stack.lastIndex)
        val below = stack.last().first
        finished.pause()
        below.restart()
        // The result is delivered before resume, as on a phone. requestCode only tells whether a
        // result was asked for, and the match is made from the finished activity's starting
        // intent.
        if (requestCode >= 0) shadowOf(below.get()).receiveResult(finished.get().intent, shadowOf(finished.get()).resultCode,
            shadowOf(finished.get()).resultIntent)
        below.resume()
        finished.stop().destroy()
        return below.get()
    }

    /** Lets the app's work run (main looper and background threads) until [done] holds or [timeoutMs] passes. */
    fun settle(timeoutMs: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle runs only what is due now on the main looper and does not move its clock, so
            // posted delays do not expire here.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            // The real sleep lets background threads finish and post back. With the default done,
            // the loop always runs until timeoutMs and returns false.
            Thread.sleep(20)
        }
    }

    /** Lets the app's work run until the server has had no request for [quietMs] (the start's calls answered). */
    fun networkIdle(quietMs: Long = 500) = settle(10000) { Backend.quietMillis() > quietMs }

    /**
     * The window manager tells the activity's window that it is shown (or hidden), as a phone's does once the activity
     * is on screen (Robolectric's windows stay hidden, and views that wait to be seen, such as the Lottie animations
     * whose end the app waits for, never start). Frames then run only as the looper's time passes (settleAnimated):
     * Robolectric's choreographer would otherwise move the clock on at each frame, and a shown window that keeps
     * drawing (an endless animation, a scroll bar fading) would keep the looper busy for ever.
     */
    fun windowShown(activity: Activity, shown: Boolean = true) {
        ShadowChoreographer.setPaused(true)
        // getViewRootImpl is hidden, so it is called by reflection. A window that is not attached
        // yet has no root, so nothing is dispatched, although the choreographer stays paused.
        val root = View::class.java.getMethod("getViewRootImpl").invoke(activity.window.decorView) ?: return
        root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, shown)
    }

    /** Like settle, but lets the main looper's time pass too, so that animations run to their end. */
    fun settleAnimated(timeoutMs: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each pass moves the looper's clock 100 ms against about 20 ms of real sleep, so a 1
            // s animation ends after about ten passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /**
     * Starts each activity that [activity] (or the application) starts, as the system would, and goes back to the one
     * below when the top one finishes (delivering its result); returns the one on top once the app settles. From an
     * activity of the back stack it goes on from the stack's top.
     */
    fun follow(activity: Activity, timeoutMs: Long = 8000): Activity {
        // A caller holding an activity that has since been covered continues from the stack's top,
        // so intents are read from the activity that is actually shown.
        var top = if (stack.any { it.first.get() === activity }) stack.last().first.get() else activity
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            var next: Intent? = null
            // nextStartedActivity takes the intent off its queue, so each start is handled once.
            // The application's queue catches starts made from the application context. Each round
            // waits at most 300 ms.
            settle(300) { next = shadowOf(top).nextStartedActivity ?: shadowOf(app).nextStartedActivity; next != null }
            // If nothing started, a live top means the app has settled and the loop ends. A
            // finishing top with an activity below it goes back to that one. A finishing activity
            // with nothing below it keeps the loop polling until timeoutMs.
            val intent = next ?: if (!top.isFinishing) break
                else { if (stack.size > 1 && stack.last().first.get() === top) top = back(); continue }
            // another app's screen (the store, the system settings): it opens outside the app
            if (intent.component == null) { println("Started outside the app: $intent"); continue }
            println("Started: ${intent.component!!.className}")
            // The match is by identity with the intent just taken, so a plain start is never
            // treated as one that asked for a result.
            val forResult = shadowOf(top).peekNextStartedActivityForResult()?.takeIf { it.intent === intent }
            // Taking the matched entry off the for-result queue keeps that queue in step with the
            // plain one.
            if (forResult != null) shadowOf(top).nextStartedActivityForResult
            // -1 marks a start that asked for no result.
            top = open(intent, forResult?.requestCode ?: -1)
        }
        return top
    }

    /** The view and every view under it. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The fragments on screen, outermost first. */
    fun visibleFragments(activity: Activity): List<Fragment> {
        // Only visible fragments are descended into, each parent before its children, so fragments
        // inside a hidden fragment are never listed.
        fun walk(fragments: List<Fragment>): List<Fragment> =
            fragments.filter { it.isVisible }.flatMap { listOf(it) + walk(it.childFragmentManager.fragments) }
        // An activity without fragment support gives an empty list.
        return (activity as? FragmentActivity)?.let { walk(it.supportFragmentManager.fragments) } ?: emptyList()
    }

    /** A user of the server who logged in on this phone before: the app starts on the main page. */
    fun storedUser(phone: String, pin: String = "246810", onServer: () -> Unit = {}): String {
        // onServer runs after the user exists on the server and before the log-in reads it, so a
        // test can add server-side data for that user.
        Backend.addUser(phone, pin)
        onServer()
        // what the log-in screen stores after a successful log-in
        val login = SmartVendingClient.loginWithCredentials(app, phone, pin, false, true, false, "IT").blockingGet()
        UserDAO.saveUserFirstLoginData(login.userProfile, pin, login.accessToken, login.refreshToken, login.expiresIn,
            login.qrCodeEnabled, login.servicesPriority, login.accountDeletionThreshold)
        UserDAO.updateUserDataAfterLogin(login)
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
        SharedPreferenceManager.get().save("LAST_MULTI_WALLET_REGEX", login.userProfile.walletPrefixesRegex)
        // Returning the phone lets a test declare and seed its user in one expression.
        return phone
    }

    /** The phone's network comes up: the system tells the app's registered network callbacks, as on a phone. */
    fun networkAvailable() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Each registered callback is called directly on the test's thread, and the !! throws when
        // there is no active network.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }
}
