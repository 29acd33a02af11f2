/*
 * Shows the address a verification e-mail was sent to and lets the user resend it, open a mail
 * app, or move to a screen for entering the confirmation by hand. Each time the fragment resumes,
 * it fetches the user's info from the server and compares it with the registration status saved in
 * Realm, then moves on to onboarding or finishes the activity. Arguments packed by newInstance are
 * read in onCreate, before the view reads them. The host activity receives navigation and loading
 * callbacks through CourtesyEmailListener. Network subscriptions go into the inherited disposables
 * collection.
 */
package com.renrafen.vending.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentCourtesyEmailBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.fragment.BaseFragment
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.SmartVendingClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.net.HttpURLConnection

import kotlin.io.use

import retrofit2.HttpException

class CourtesyEmailFragment : BaseFragment() {


    companion object {
        const val TAG = "CourtesyEmailFragment"
        private const val USER_ID_KEY = "USER_ID_KEY"
        private const val EMAIL_KEY = "EMAIL_KEY"
        private const val FIRSTNAME_KEY = "FIRSTNAME_KEY"
        private const val SURNAME_KEY = "SURNAME_KEY"
        private const val FROM_EDIT_PROFILE = "FROM_EDIT_PROFILE"

        /**
         * Packs the values into the argument Bundle under the keys above. onCreate reads them
         * back, so this is the way to create the fragment: without arguments, userId and email
         * stay uninitialized and the first read of either throws.
         */
        @JvmStatic
        fun newInstance(
            userId: String, email: String,
            firstName: String?, surname: String?,
            fromEditProfile: Boolean
        ): CourtesyEmailFragment {
            val fragment = CourtesyEmailFragment()
            val args = Bundle()
            args.putString(USER_ID_KEY, userId)
            args.putString(EMAIL_KEY, email)
            args.putString(FIRSTNAME_KEY, firstName)
            args.putString(SURNAME_KEY, surname)
            args.putBoolean(FROM_EDIT_PROFILE, fromEditProfile)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentCourtesyEmailBinding? = null
    /**
     * Valid only between inflation in onCreateView and the end of the view's life; reading it
     * while _binding is null throws.
     */
    private val binding get() = _binding!!
    private lateinit var toolbar: Toolbar
    private lateinit var emailSentText: TextView
    private lateinit var insertManuallyEmailTv: TextView
    private lateinit var sendNewCodeBtn: Button
    private lateinit var openEmailApp: Button
    private lateinit var userId: String
    private lateinit var email: String
    private var firstName: String? = null
    private var surname: String? = null
    private var fromEditProfile: Boolean = false
    private var listener: CourtesyEmailListener? = null


    /**
     * The listener is set only when the host implements CourtesyEmailListener. Otherwise it stays
     * null, and every listener call below does nothing, including loading updates and navigation.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CourtesyEmailListener)
            listener = context

    }

    /**
     * Cleared here so that requests finishing after detach do not call back into the old host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The user id and the e-mail must be present in the arguments; a missing one throws
            // here. The names may be missing and then stay null.
            userId = getString(USER_ID_KEY)!!
            email = getString(EMAIL_KEY)!!
            firstName = getString(FIRSTNAME_KEY)
            surname = getString(SURNAME_KEY)
            fromEditProfile = getBoolean(FROM_EDIT_PROFILE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCourtesyEmailBinding.inflate(inflater, container, false)
        toolbar = binding.toolbar
        emailSentText = binding.emailSentToText
        insertManuallyEmailTv = binding.insertManuallyTv
        openEmailApp = binding.openEmailAppBtn
        sendNewCodeBtn = binding.sendAgainButton
        // email is already set here because onCreate runs before onCreateView.
        emailSentText.text =
            String.format(getString(R.string.email_sent_to_text), email)
        // Sent each time the view is created, so returning from the back stack logs it again.
        AnalyticsManager.getInstance(context).trackSignUpEmailVerificationWall(activity)
        setUpListeners()
        return binding.root
    }

    private fun setUpListeners() {
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // The analytics event is logged as soon as the request is started, whether or not the
        // resend succeeds.
        sendNewCodeBtn.setOnClickListener {
            resendEmail()
            AnalyticsManager.getInstance(requireContext())
                .logFirebaseNewVerificationCodeRequested("email")
        }
        openEmailApp.setOnClickListener { navToEmail() }

        // Hands on every argument so the next screen has the same user data this one was built
        // with.
        insertManuallyEmailTv.setOnClickListener {
            listener?.onGoToWaitEmailConfirm(
                userId,
                email,
                firstName,
                surname,
                fromEditProfile
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, for example when the user comes back from the mail app after
        // confirming, so a confirmation made elsewhere is picked up.
        checkUserStatus()
    }

    /**
     * When offline, shows a full-screen error whose retry button calls this method again. When
     * online, reads the logged user from Realm and throws if there is none. The server is queried
     * only when a registration status has been saved locally.
     */
    private fun checkUserStatus() {
        if (OSUtils.hasInternetConnection(requireContext())) {
            Realm.getDefaultInstance().use { realm ->
                val loggedUser = RealmManager.getLoggedUser(realm)!!
                val statusSaved = loggedUser.registrationStatus
                if (loggedUser.registrationStatus != null) {
                    // Loading is shown on subscribe and hidden on terminate or error. An HTTP 204
                    // error is turned into completion with no value, so neither the success
                    // handler nor the error handler runs for it.
                    disposables.add(
                        SmartVendingClient.getUserInfo(requireContext(), userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe { listener?.setLoading(true) }
                            .doOnTerminate { listener?.setLoading(false) }
                            .doOnError { listener?.setLoading(false) }
                            .onErrorComplete { (it is HttpException)  && it.code() == HttpURLConnection.HTTP_NO_CONTENT }
                            .subscribe(
                                { userResponse ->
                                    val additionalDataFamlyCode =
                                        userResponse.additionalData
                                    // When the additional data check fails, the task is finished
                                    // and removed, and the status checks below are skipped.
                                    if (!AdditionalDataUtils.checkAdditionalData(additionalDataFamlyCode, requireActivity())) {
                                        requireActivity().finishAndRemoveTask()
                                        return@subscribe
                                    }
                                    // This local email holds the server's value and hides the
                                    // fragment's email field inside this handler. A null or blank
                                    // one ends handling.
                                    val email = userResponse.email
                                    if (email.isNullOrBlank()) return@subscribe
                                    // With a saved status of USER_INFO_NOT_CONFIRMED, the app
                                    // moves on only when the server reports
                                    // ONBOARDING_CREATE_WALLET. Any other non-empty server status
                                    // leaves the screen as it is.
                                    if (statusSaved == "USER_INFO_NOT_CONFIRMED") {
                                        val responseStatus =
                                            userResponse.registrationStatus
                                        if (responseStatus.isNullOrEmpty()) return@subscribe
                                        if (email != null && email.isNotEmpty()) {
                                            if (userResponse.registrationStatus
                                                == "ONBOARDING_CREATE_WALLET"
                                            ) {
                                                proceedAfterMailConfirmed()
                                            }
                                        }
                                    } else if (statusSaved == "REGISTRATION_COMPLETED") {
                                        val responseStatus =
                                            userResponse.registrationStatus
                                        if (responseStatus.isNullOrEmpty()) return@subscribe
                                        if (email != null && email.isNotEmpty()) {
                                            // With a saved status of REGISTRATION_COMPLETED, the
                                            // activity finishes once the server reports
                                            // emailConfirmed as true; a false or null value keeps
                                            // the screen. Any other saved status does nothing.
                                            if (userResponse.emailConfirmed == true) {
                                                requireActivity().finish()
                                            }
                                        }
                                    }
                                }
                            ) { throwable: Throwable ->
                                throwable.printStackTrace()
                                // HttpErrorManager gets the error first; the generic full-screen
                                // error is shown only when it reports the error as unhandled.
                                if (!HttpErrorManager.handleHttpError(
                                        throwable,
                                        requireActivity()
                                    )
                                ) showFullScreenGenericError()
                            }
                    )
                }
            }
        } else AlertDialogManager.showFullScreenErrorDialog(
            requireActivity(),
            R.string.notice_dialog_title,
            getString(R.string.edit_profile_network_error_alert),
            R.string.retry,
            { checkUserStatus() })
    }

    /**
     * Only logs analytics; it does not navigate or change any state.
     */
    fun confirmMailFromDeepLink() {
        AnalyticsManager.getInstance(context).logFirebaseOnBoardingEmailVerified()
    }

    /**
     * Overwrites the USER_EMAIL_NOT_CONFIRMED preference with an empty string. Then, in the
     * sign-up flow, it asks the host to start onboarding with singleWallet set to true, or closes
     * the activity when opened from edit profile.
     */
    fun proceedAfterMailConfirmed() {
        SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", "")
        if (!fromEditProfile)
            listener?.onGoToOnboarding(userId, email, true)
        else
            requireActivity().finish()
    }

    /**
     * Uses the mailto handlers only to count mail apps. With none, nothing happens. With one, it
     * starts the system's APP_EMAIL main intent. With more, it shows a chooser over an empty
     * intent and adds each app's launch intent as a labeled initial entry.
     */
    private fun navToEmail() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"))

        val activityList = requireActivity().packageManager.queryIntentActivities(intent, 0)

        if (activityList.isNotEmpty()) {
            if (activityList.size == 1) {
                val launchIntent = Intent(Intent.ACTION_MAIN)
                launchIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
                startActivity(launchIntent)
            } else {
                val launchIntent = Intent.createChooser(
                    Intent(), getString(R.string.open_chooser_email_application_tv)
                )
                val labeledIntents = ArrayList<LabeledIntent>()

                // Example: three mailto handlers, one with no launch intent, give a chooser with
                // two entries, each showing its app label and icon.
                for (app in activityList) {
                    val packageName = app.activityInfo.packageName
                    // The package's launch intent opens the app itself and not a compose screen
                    // for the mailto URI. A package without a launch intent is left out.
                    val mailApp = requireActivity().packageManager.getLaunchIntentForPackage(
                        packageName
                    ) ?: continue
                    labeledIntents.add(
                        LabeledIntent(
                            mailApp,
                            packageName,
                            app.loadLabel(requireActivity().packageManager),
                            app.icon
                        )
                    )
                }
                launchIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    labeledIntents.toTypedArray()
                )
                startActivity(launchIntent)
            }
        }
    }

    /**
     * Sends the stored user id, e-mail and names again, with null as the last argument. Success
     * only hides loading. When offline, shows a no-connection alert whose retry calls this method
     * again.
     */
    private fun resendEmail() {
        if (OSUtils.hasInternetConnection(context))
            disposables.add(
                SmartVendingClient.setEmailToConfirm(
                    requireContext(),
                    userId,
                    email,
                    firstName,
                    surname,
                    null
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { listener?.setLoading(true) }
                    .doOnTerminate { listener?.setLoading(false) }
                    .doOnError { listener?.setLoading(false) }
                    .subscribe(
                        { }
                    ) { throwable: Throwable ->
                        throwable.printStackTrace()
                        // The generic full-screen error is shown only when handleHttpError returns
                        // false.
                        if (!handleHttpError(throwable)) this.showFullScreenGenericError()
                    }
            )
        else
            showNoConnectionAlert { resendEmail() }
    }

    /**
     * Implemented by the host activity; setLoading, used around both requests, comes from
     * BaseLoadingListener.
     */
    interface CourtesyEmailListener : BaseLoadingListener {
        /**
         * Called when the user chooses to enter the confirmation by hand, with all of this
         * fragment's arguments.
         */
        fun onGoToWaitEmailConfirm(
            userId: String,
            email: String,
            firstName: String?,
            surname: String?,
            fromEditProfile: Boolean
        )

        /**
         * Called from proceedAfterMailConfirmed in the sign-up flow, with singleWallet always true
         * there.
         */
        fun onGoToOnboarding(userId: String, email: String, singleWallet: Boolean)
    }


}
