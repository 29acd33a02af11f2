/*
 * Subclasses supply only the EditText. The receiver is registered in onResume and removed in
 * onPause, and it reads the view through pinPrefillEdit on each broadcast, so that view must exist
 * the whole time the fragment is resumed.
 */
package phone_number.step_two

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.renrafen.vending.ui.base.BaseMvvmFragment

/**
 * Base fragment that starts the SMS retriever and fills [pinPrefillEdit] from the app's
 * "PREFILL_PIN_CODE" broadcast while it is resumed.
 */
abstract class PinPrefillBroadcastReceiverFragment : BaseMvvmFragment() {

    /**
     * This is read on every broadcast and never stored, so it must return the current view.
     */
    abstract val pinPrefillEdit: EditText

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without the EXTRA_SMS_MESSAGE string is ignored, and one with it
            // replaces the field's whole text.
            val message = intent?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
            pinPrefillEdit.setText(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either outcome is only logged, so a failure leaves the PIN to be typed.
        SmsRetriever.getClient(requireContext()).startSmsRetriever()
            .addOnSuccessListener { Log.d(javaClass.simpleName, "SMS retriever started") }
            .addOnFailureListener { it.printStackTrace() }
    }

    override fun onResume() {
        super.onResume()
        // RECEIVER_NOT_EXPORTED accepts only the app's own broadcasts. This registration must stay
        // paired with the unregister in onPause, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        ContextCompat.registerReceiver(requireActivity(), receiver, IntentFilter("PREFILL_PIN_CODE"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(receiver)
    }
}
