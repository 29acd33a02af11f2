/*
 * Fills a row of single-character PIN fields from the message text carried by an incoming
 * broadcast. The retriever client starts once in onCreate. The receiver is registered in onResume
 * and unregistered in onPause, so fields are only filled while the fragment is resumed.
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
 * Prefill the pin editText fields when receiving the verification sms pin
 *
 */
abstract class BasePrefillSmsPinArrayFragment : BaseLoginFragment() {

    /**
     * Subclasses return the PIN fields in display order; returning null skips filling entirely.
     */
    abstract fun getPinPrefillEdit(): ArrayList<EditText>?

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent!!.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")?.let { message ->
                getPinPrefillEdit()?.let { pinCodeEdits ->
                    pinCodeEdits.forEachIndexed { i, editText ->
                        message.getOrNull(i)?.let { digit ->
                            editText.setText(digit.toString())
                        }
                    }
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
        // Only the start outcome is handled here; the message itself arrives later through the
        // receiver.
        smsClient.startSmsRetriever().apply {
            addOnSuccessListener {
                Log.d(this@BasePrefillSmsPinArrayFragment.javaClass.simpleName, "Successfully started retriever, expect broadcast intent sms android")
            }
            addOnFailureListener {
                it.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            ContextCompat.registerReceiver(it, receiver, IntentFilter("PREFILL_PIN_CODE"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(receiver)
    }
}
