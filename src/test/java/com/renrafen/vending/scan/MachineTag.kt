/*
 * Simulates an NFC tap of a machine's tag in Robolectric, in both ways the platform delivers one.
 * When the app is closed, the tap is the intent that launches its activity. When an activity is in
 * front with foreground dispatch on, the tap comes to that activity's onNewIntent. Both paths put
 * the same tag, id and NDEF message in the intent through withTag, so the app reads the same data
 * either way. phoneWithNfc must run first, before the app starts, and both taps need AppRun.app to
 * exist.
 */
package com.renrafen.vending.scan

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import androidx.test.platform.app.InstrumentationRegistry
import com.renrafen.vending.AppRun
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The NFC tag on a machine (its Bluetooth address in a text record, the app's package in an application record),
 * given to the app as the phone's NFC service gives it.
 */
object MachineTag {

    /** The phone has NFC, switched on (before the app starts: its screens look for the adapter when created). */
    fun phoneWithNfc() {
        // The feature is declared before the adapter is fetched on the next line, so that lookup
        // sees a phone with NFC.
        shadowOf(AppRun.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(AppRun.app)).setEnabled(true)
    }

    /** What the service puts in the intent it delivers: the tag, its id and its NDEF message. */
    private fun Intent.withTag(address: String, id: ByteArray): Intent =
        putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, intArrayOf(), arrayOf(), 0L))
            .putExtra(NfcAdapter.EXTRA_ID, id)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(arrayOf(
                NdefRecord.createTextRecord("en", address), NdefRecord.createApplicationRecord(AppRun.app.packageName)))))

    /**
     * The app is not running: the service starts the activity of the application record's app whose filter takes the
     * tag's first record (text/plain), on a phone with internet; the activities the app starts follow, as in
     * AppRun.start. Returns the one on top.
     */
    fun tapWithTheAppClosed(address: String, id: ByteArray): Activity {
        // Gives the active network a capability set holding only NET_CAPABILITY_INTERNET, so the
        // app launched by the tap finds a phone with internet.
        val connectivity = AppRun.app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // The package manager resolves this against the app's manifest filters, so the test fails
        // if no activity takes an NDEF_DISCOVERED text/plain intent. setPackage keeps other apps'
        // activities out, and FLAG_ACTIVITY_NEW_TASK marks a start from outside any activity.
        val tap = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").setPackage(AppRun.app.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withTag(address, id)
        val target = AppRun.app.packageManager.resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY)
        assertNotNull("no activity of the app takes the tag", target)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(target!!.activityInfo.name) as Class<out Activity>
        // The same intent, now naming the resolved class, builds and fully sets up the activity.
        // AppRun.follow then walks the activities it starts in turn and returns the top one.
        return AppRun.follow(Robolectric.buildActivity(cls, tap.setClassName(AppRun.app, cls.name)).setup().get())
    }

    /**
     * The app's activity in front, which turned on foreground dispatch, gets the tag: the intent it gave for the
     * dispatch, filled in with the tag (a tag-discovered action, the one its filter takes), comes to its onNewIntent.
     * Returns that activity.
     */
    fun tapWhileInFront(address: String, id: ByteArray): Activity {
        val dispatch = shadowOf(NfcAdapter.getDefaultAdapter(AppRun.app))
        val activity = dispatch.enabledActivity
        assertNotNull("no activity in front turned on foreground dispatch", activity)
        // The saved intent is the one the activity gave when it turned on dispatch. Its copy gets
        // the tag action and extras, so the activity's own extras stay in place.
        val tap = Intent(shadowOf(dispatch.intent).savedIntent).setAction(NfcAdapter.ACTION_TAG_DISCOVERED).withTag(address, id)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap)
        return activity
    }
}
