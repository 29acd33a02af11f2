/*
 * A base fragment that starts the SMS Retriever client when it is created and logs the screen
 * view. Between onResume and onPause it registers a receiver that copies a broadcast's message
 * extra into the PIN field the subclass supplies. observeViewModel subscribes to a BaseViewModel's
 * LiveData. It shows the alerts it receives and passes loading and logout signals to the host
 * activity, but only when that activity is a BaseMvvmActivity. Each dialog it shows is kept in a
 * list and dismissed in onDestroyView.
 */
package com.renrafen.vending.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.renrafen.vending.R
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.ui.activity.BaseMvvmActivity
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager

abstract class BasePrefillMvvmFragment : Fragment() {

    /**
     * Holds each dialog returned by AlertDialogManager so onDestroyView can dismiss it before the
     * view goes away.
     */
    private val dialogsShowed = mutableListOf<AlertDialog>()

    /**
     * May return null, for example before the view exists; the receiver then drops the message.
     */
    abstract fun getPinPrefillEdit(): EditText?

    // Fills the PIN field with the message text carried by the broadcast
    private var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message =
                intent!!.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return

            getPinPrefillEdit()?.setText(message)
        }
    }

    protected fun <T : BaseViewModel> observeViewModel(viewModel: T) {
        // Uses viewLifecycleOwner, so call this only while the fragment's view exists; observers
        // are removed automatically when the view is destroyed.
        viewModel.alertDialog.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { alertData ->
                AlertDialogManager.showNewAlertDialog(
                    requireActivity(),
                    alertData
                )?.also {
                    // Only non-null dialogs are tracked for dismissal.
                    dialogsShowed.add(it)
                }
            }
        })

        viewModel.showLoading.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let { show ->
                if (activity is BaseMvvmActivity) (activity as BaseMvvmActivity).showLoading(show)
            }
        })

        viewModel.sessionExpiredNavigation.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                if (activity is BaseMvvmActivity) (activity as BaseMvvmActivity).doLogoutWithSessionExpired()
            }
        })

        viewModel.serviceUnavailableNavigation.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                if (activity is BaseMvvmActivity) (activity as BaseMvvmActivity).doLogoutForServiceUnavailable()
            }
        })

        viewModel.certificateErrorNavigation.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandledOrReturnNull()?.let {
                if (activity is BaseMvvmActivity) (activity as BaseMvvmActivity).doLogoutForSSLException()
            }
        })
    }

    protected fun showServiceUnavailableFullscreenAlert() {
        // Needs an attached activity, because requireActivity throws otherwise; the message is
        // passed as an already resolved string, while the title and button are resource IDs.
        AlertDialogManager.showFullScreenErrorDialog(
            hostActivity = requireActivity(),
            titleResId = R.string.server_generic_error_title,
            messageResId = getString(R.string.server_generic_error_on_token_login),
            btnTextResId = R.string.generic_close,
            errorCode = "1013"
        )
    }


    override fun onDestroyView() {
        // Dismissing and clearing here keeps dialogs and their references from outliving the view,
        // which may be recreated later.
        dialogsShowed.forEach { it.dismiss() }
        dialogsShowed.clear()

        super.onDestroyView()
    }

    /*
    Start sms client task
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every fragment creation, so a recreated fragment starts a new retriever request.
        startSmsClientTask()

        // The screen name is the runtime subclass's simple name, not BasePrefillMvvmFragment.
        AnalyticsManager.getInstance(requireContext())
            .trackScreenView(requireActivity(), javaClass.simpleName)
    }

    private fun startSmsClientTask() {
        val client = SmsRetriever.getClient(requireContext())
        val task: Task<Void> = client.startSmsRetriever()
        // Both outcomes are only logged; a failure does not stop the fragment.
        task.addOnSuccessListener { Log.d(javaClass.simpleName, "Successfully started retriever, expect broadcast intent sms android") }
        task.addOnFailureListener { it.printStackTrace() }
    }
    /*
    End sms client task
     */

    override fun onResume() {
        super.onResume()

        activity?.let {
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering the PREFILL_PIN_CODE action
            // to this receiver.
            ContextCompat.registerReceiver(
                it,
                receiver,
                IntentFilter("PREFILL_PIN_CODE"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

    }

    override fun onPause() {
        super.onPause()
        // Balances the registration made in onResume, so the field is only filled while the
        // fragment is resumed.
        activity?.unregisterReceiver(
            receiver
        )
    }

}
