/*
 * Shows a confirmation screen for the user id passed in its arguments, then after 4.5 seconds asks
 * the host activity to move on to privacy consent for that user. The host is stored in onAttach
 * only if it implements AccountConfirmedListener, and it is cleared in onDetach, so a timer that
 * fires after detach does nothing. The timer is added to the base class disposables, which are
 * disposed in onDestroy. handleBackPress always returns true, unlike the base default of false.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrafen.vending.R
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AccountConfirmedFragment : BaseFragment() {

    companion object {
        private const val USER_ID_KEY = "USER_ID_KEY"
        const val TAG = "MailConfirmedFragment"

        @JvmStatic
        fun newInstance(userId: String): AccountConfirmedFragment {
            val args = Bundle()
            args.putString(USER_ID_KEY, userId)
            val fragment = AccountConfirmedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Helper fields
    private lateinit var userId: String
    private var listener: AccountConfirmedListener? = null

    interface AccountConfirmedListener: BaseLoadingListener {
        fun goToPrivacyConsentActivity(userId: String)
    }

    // Lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AccountConfirmedListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Needs the bundle built by newInstance: a missing key makes the assertion throw, and
            // with null arguments userId stays uninitialised, so the later read throws.
            userId = arguments!!.getString(USER_ID_KEY)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_account_confirmed, container, false)

        // Runs on every view creation, so each recreated view schedules one more timer.
        proceedAfterDelay()
        return view
    }
    private fun proceedAfterDelay(){
        disposables.add(
            Single.timer(4500L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.from { Handler(Looper.getMainLooper()).post(it) })
                .subscribe{ _: Long?, throwable: Throwable? ->
                    listener?.goToPrivacyConsentActivity(userId)
                }
        )
    }
    override fun handleBackPress(): Boolean {
        return true
    }
}
