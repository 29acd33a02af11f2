/*
 * Fills a single PIN field with the whole message text of an incoming broadcast. The retriever
 * starts in onCreate, and the receiver is registered in onResume and removed in onPause, so text
 * is only set while the fragment is resumed.
 */
package com.renrafen.vending.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * Prefill the pin editText field when receiving the verification sms pin
 *
 */
abstract class BasePrefillSmsPinFragment : BaseLoginFragment() {

    abstract fun getPinPrefillEdit(): EditText?

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent!!.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")?.let {
                // The full message string is written as is, with no digit extraction; a null field
                // from the subclass is skipped.
                getPinPrefillEdit().apply {
                    this?.setText(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startSmsClientTask()
    }

    private fun startSmsClientTask() {
        val smsClient = SmsRetriever.getClient(requireContext())
        // Success is logged under the concrete subclass name; failure only prints the stack trace.
        smsClient.startSmsRetriever().apply {
            addOnSuccessListener {
                Log.d(this@BasePrefillSmsPinFragment.javaClass.simpleName, "Successfully started retriever, expect broadcast intent sms android")
            }
            addOnFailureListener {
                it.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // Registered as not exported and only for the PREFILL_PIN_CODE action.
            ContextCompat.registerReceiver(it, receiver, IntentFilter("PREFILL_PIN_CODE"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(receiver)
    }
}
