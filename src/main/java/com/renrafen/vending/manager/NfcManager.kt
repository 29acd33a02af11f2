/*
 * Reads NFC input: it reports whether NFC is missing, off or on, routes tags to the current
 * activity through foreground dispatch, and turns a tag intent into either a value taken from its
 * NDEF records or a card description built from the tag ID and NfcA parameters. NDEF payloads are
 * flattened by one private helper into a type-to-payload map that the public readers query by key.
 * Android expects foreground dispatch to be enabled while the activity is resumed and disabled
 * before it pauses.
 */
package com.renrafen.vending.manager

import android.app.Activity
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcA
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import androidx.annotation.IntDef
import com.renrafen.vending.model.CardNfcInfo
import com.renrafen.vending.util.FormatUtil
import java.util.Locale

class NfcManager(context: Context) {

    /**
     * Null on devices without NFC hardware; every use goes through ?. so those calls do nothing.
     */
    private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context)

    /**
     * Each record's type bytes become the key and its payload bytes the value, both decoded with
     * the default charset; records with an empty key or value are skipped, and a later record of
     * the same type overwrites an earlier one. A null array yields an empty map.
     */
    private fun parseNdefData(messageArray: Array<out Parcelable>?): Map<String, String> {
        val map = HashMap<String, String>()
        if (messageArray == null) return map

        val size = messageArray.size
        val msgs: Array<NdefMessage?> = arrayOfNulls(size)

        for (i in 0..<size) {
            msgs[i] = messageArray[i] as NdefMessage
        }

        for (i in 0..<size) {
            val message = msgs[i]
            val records = message?.records
            if (records != null) {
                for (record in records) {
                    try {
                        val key = String(record.type)
                        val value = String(record.payload)
                        if (key.isNotEmpty() && value.isNotEmpty()) {
                            map[key] = value
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return map
    }

    fun retrieveAppBundleFromNfcIntent(intent: Intent): String? {
        return intent.let {
            val tag = it.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            if (tag != null) {
                if (it.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)) {
                    val ndefMap = parseNdefData(it.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES))
                    // Returns the payload stored under the package record type, or null when the
                    // tag has no such record or no NDEF messages.
                    if (ndefMap.containsKey(APP_PKG_INFO)) {
                        return ndefMap[APP_PKG_INFO]
                    } else null
                } else null
            } else {
                if (it.hasExtra("EXTRAS_DEVICE_ADDRESS")) {
                    return it.getStringExtra("EXTRAS_DEVICE_ADDRESS")
                } else null
            }
        }
    }

    fun retrieveBleAddressFromNfcIntent(intent: Intent): String? {
        return intent.let {
            val tag = it.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            if (tag != null) {
                if (it.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)) {
                    val ndefMap = parseNdefData(it.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES))
                    if (ndefMap.containsKey(BLE_ADDRESS_INFO)) {
                        // Example: a 20-character payload loses its first three characters,
                        // leaving 17 that are uppercased because checkBluetoothAddress accepts
                        // only uppercase hex; a payload of three characters or fewer, or one
                        // failing the check, ends in null.
                        ndefMap[BLE_ADDRESS_INFO]?.takeIf { address ->
                            address.length > START_INDEX_OF_BLE_ADDRESS
                        }?.substring(START_INDEX_OF_BLE_ADDRESS)?.uppercase(Locale.ROOT)?.let { macAddress ->
                            if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                                return macAddress
                            } else null
                        }
                    }
                    null
                } else null
            } else {
                // Without a tag extra the address is read straight from this string extra instead.
                if (it.hasExtra("EXTRAS_DEVICE_ADDRESS")) {
                    return it.getStringExtra("EXTRAS_DEVICE_ADDRESS")
                } else null
            }
        }
    }

    fun getNfcStatus(): Int {
        // A missing adapter maps to NFC_UNAVAILABLE, so callers can tell absent hardware from NFC
        // switched off.
        return nfcAdapter?.let {
            if (it.isEnabled) NFC_ON else NFC_OFF
        } ?: NFC_UNAVAILABLE
    }

    fun enableForegroundDispatch(activity: Activity) {
        // The intent relaunches this same activity with SINGLE_TOP, so a tag reaches the running
        // instance's onNewIntent; from Android 12 the pending intent must be mutable so the system
        // can add the tag extras.
        val pendingIntent = PendingIntent.getActivity(
            /* context = */ activity,
            /* requestCode = */ 0,
            /* intent = */ Intent(activity, activity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            ),
            /* flags = */ if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        )

        val iFilter = IntentFilter()
        iFilter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED)

        val filters = arrayOf(iFilter)
        val techs = arrayOf(
            arrayOf("javaClass", "javaClass")
        )
        nfcAdapter?.enableForegroundDispatch(activity, pendingIntent, filters, techs)
    }

    fun disableForegroundDispatch(activity: Activity) {
        nfcAdapter?.disableForegroundDispatch(activity)
    }

    @Suppress("DEPRECATION")
    fun requestEnableNfc(context: Context) {
        val intent = when {
            // Android 10 and later open the in-place NFC settings panel; older versions open the
            // full settings screen.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                Intent(Settings.Panel.ACTION_NFC)
            else -> Intent(Settings.ACTION_NFC_SETTINGS)
        }.apply {
            // NEW_TASK lets this start from a context that is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun parseNfcCardInfo(intent: Intent): CardNfcInfo {
        // If the tag lacks NfcA, NfcA.get returns null and reading atqa throws.
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        val tagUid = FormatUtil.byteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID))
        val nfcA = NfcA.get(tag)
        val atqa = FormatUtil.convertFromLittleEndianToUnsigned(nfcA.atqa)
        val sak = nfcA.sak
        return CardNfcInfo(tagUid, sak.toLong(), atqa)
    }

    @Throws(Exception::class)
    fun parseNfcCardOnBoardingInfo(intent: Intent): Map<CardNfcInfo, Boolean> {
        val ndefMessages =
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)

        var ndefHasA0 = false
        val ndefMap = parseNdefData(ndefMessages)
        ndefMap.entries.forEach {
            // Only payload text is searched for this fixed marker; keys are ignored.
            if (it.value.contains("A0:43:DB")) {
                ndefHasA0 = true
            }
        }

        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        val tagUid = FormatUtil.byteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID))
        try {
            val nfcA = NfcA.get(tag)
            val atqa = FormatUtil.convertFromLittleEndianToUnsigned(nfcA.atqa)
            val sak = nfcA.sak
            // A single-entry map pairs the card description with whether the marker was found.
            return mapOf(
                CardNfcInfo(
                    tagUid,
                    sak.toLong(),
                    atqa
                ) to ndefHasA0
            )
        } catch (ex: Exception) {
            // A failure reading NfcA is reported to Crashlytics, then surfaced as a plain
            // Exception without the original cause.
            CrashlyticsManager.reportException(ex)
            throw Exception()
        }
    }

    /**
     * Restricts Int values annotated with NfcStatus to the three constants below, as returned by
     * getNfcStatus.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(NFC_UNAVAILABLE, NFC_ON, NFC_OFF)
    annotation class NfcStatus

    companion object {

        const val NFC_UNAVAILABLE = 0
        const val NFC_ON = 1
        const val NFC_OFF = 2

        private const val APP_PKG_INFO = "android.com:pkg"

        private const val BLE_ADDRESS_INFO = "T"
        private const val START_INDEX_OF_BLE_ADDRESS = 3

        private const val TAG = "NfcManager"
    }
}
