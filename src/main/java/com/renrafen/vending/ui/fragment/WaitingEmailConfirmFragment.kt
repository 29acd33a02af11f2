/*
 * Runs the email-verification step of sign-up or profile editing. The user enters a six-character
 * code, the code is sent to the server, and on success the host either moves on to onboarding or
 * closes the activity. onCreate reads the arguments built by newInstance and loads the user's
 * first name and surname, so that a request for a new code can include them. onCreateView binds
 * the views, wires the listeners and submits a code passed in as an argument straight away. Every
 * onResume re-checks the user's status on the server, which can advance or close the screen
 * without any input, and every network call is added to disposables and drives the host's loading
 * state through the listener.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentWaitingEmailConfirmBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.showKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.net.UnknownHostException
import retrofit2.HttpException

class WaitingEmailConfirmFragment : BaseFragment() {
    private var _binding: FragmentWaitingEmailConfirmBinding? = null
    /**
     * Throws if it is read while _binding is null, so it is only usable between onCreateView and
     * the point where the view is gone.
     */
    private val binding get() = _binding!!
    private var listener: WaitingEmailConfirmListener? = null
    private lateinit var userId: String
    private lateinit var email: String
    private var fromEditProfile = false
    /**
     * Optional code handed in through the arguments; when it is not blank, onCreateView fills the
     * field with it and submits it without waiting for the user.
     */
    private var code: String? = null
    /**
     * Filled asynchronously by loadNameSurname and passed to setEmailToConfirm when a new code is
     * requested; it stays null if the profile call fails, returns no name or the device is
     * offline.
     */
    private var firstname: String? = null
    private var surname: String? = null
    private lateinit var mailSentToTV: TextView
    private lateinit var pinEdit: EditText
    private lateinit var errorText: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var confirmButton: Button
    private lateinit var sendNewCodeTV: TextView
    private lateinit var sendNewCodeTimeOut: TextView

    /**
     * Implemented by the host activity; the loading calls and onGoToOnboarding reach the host only
     * through this interface.
     */
    interface WaitingEmailConfirmListener : BaseLoadingListener {
        fun onGoToOnboarding(userId: String, email: String, singleWallet: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, so every callback
        // below uses a safe call and is then skipped.
        if (context is WaitingEmailConfirmListener)
            listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The arguments are expected to come from newInstance; the !! throws if either key is
            // missing, and if there are no arguments at all, userId and email stay uninitialised.
            userId = it.getString(USER_ID_KEY)!!
            email = it.getString(EMAIL_KEY)!!
            code = it.getString(CODE_KEY)
            fromEditProfile = it.getBoolean(FROM_EDIT_PROFILE)

            try {
                // Used only to check that a local user exists: UserNotFoundException sends the
                // user to the welcome screen, which requires the host to be a
                // ConfirmUserInfoActivity.
                UserDAO.getUser(Realm.getDefaultInstance())
                loadNameSurname()
            } catch (e: UserNotFoundException) {
                (requireActivity() as ConfirmUserInfoActivity).goToWelcome()
            }
        }
    }

    private fun loadNameSurname() {
        // Offline, the dialog has no retry action, so the names stay null for the rest of this
        // fragment's life.
        if (NetworkConnectionMonitor.Network.isConnected) {
            disposables.add(
                SmartVendingClient.getProfileData(
                    requireContext(),
                    UserDAO.getUserId()
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { listener?.setLoading(true) }
                    .doOnTerminate { listener?.setLoading(false) }
                    .doOnError {
                        listener?.setLoading(false)
                        // HttpException and UnknownHostException get the full-screen error here
                        // and are then turned into a plain completion by onErrorComplete, so only
                        // other errors reach the error handler in subscribe.
                        if (it is HttpException || it is UnknownHostException) {
                            showFullScreenGenericError()
                        }
                    }
                    .onErrorComplete {
                        (it is HttpException || it is UnknownHostException)
                    }
                    .subscribe({ response ->
                        response.userFirstName?.let { userFirstName ->
                            firstname = userFirstName
                        }
                        // Each name is overwritten only when the server returns a non-null value,
                        // so a missing field keeps the previous value.
                        response.userSurname?.let { userSurname ->
                            surname = userSurname
                        }
                    }, { error ->
                        error.printStackTrace()
                    })
            )
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.generic_error_retry_no_connection),
                R.string.generic_close,
                null,
                null,
                null
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWaitingEmailConfirmBinding.inflate(inflater, container, false)

        toolbar = binding.toolbar
        mailSentToTV = binding.pageSubheaderText
        pinEdit = binding.pinEdt
        confirmButton = binding.confirmBtn
        errorText = binding.errorText
        sendNewCodeTV = binding.sendNewEmailCodeTxt
        sendNewCodeTimeOut = binding.sendNewCodeTimeout

        // Inserts the address from the arguments into the subtitle template, telling the user
        // where the code was sent.
        mailSentToTV.text = String.format(getString(R.string.email_signup_subtitle), email)

        val analyticsManager = AnalyticsManager.getInstance(context)
        analyticsManager.trackSignUpEmailVerificationCode(activity)

        // Focus goes to the code field before the keyboard is raised so that typing starts in that
        // field.
        pinEdit.requestFocus()
        requireActivity().showKeyboard()
        setupListeners()
        // setupListeners has already run, so filling the field here fires the TextWatcher and
        // enables the confirm button before the code is submitted.
        code?.let {
            if (it.isNotBlank()) {
                pinEdit.text = Editable.Factory.getInstance().newEditable(it)
                confirmEmailRegistration(it)
            }
        }
        return binding.root
    }

    private fun setupListeners() {

        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        pinEdit.addTextChangedListener(object : TextWatcher {
            // Re-evaluates the button on every edit; for example, five characters leave it
            // disabled and the sixth enables it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshButtonState(s.toString())
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Hides the keyboard once exactly six characters are present; the code is still
                // submitted only by the button or by a prefilled argument.
                if (s.toString().length == 6) {
                    activity?.let {
                        it.hideKeyboard()
                    }
                }
            }

        })

        confirmButton.setOnClickListener {
            // Clears the previous error message before each new attempt.
            setError(null)
            confirmEmailRegistration(pinEdit.text.toString())
        }

        sendNewCodeTV.setOnClickListener {
            setError(null)
            // Empties the field, which through the TextWatcher disables the confirm button, and
            // restores the normal background that setError switched to the error style.
            pinEdit.text.clear()
            pinEdit.setBackgroundResource(R.drawable.bordered_primary_bg)
            resendSetEmailToConfirm()
            val firebaseAnalytics = AnalyticsManager.getInstance(requireContext())
            firebaseAnalytics.logFirebaseNewVerificationCodeRequested("email")
        }
    }

    private fun refreshButtonState(text: String) {
        // Six is the only length that enables confirmation; 0.4 alpha marks the button as disabled
        // for any other length.
        if (text.length == 6) {
            confirmButton.isEnabled = true
            confirmButton.alpha = 1f
        } else {
            confirmButton.isEnabled = false
            confirmButton.alpha = 0.4f
        }
    }

    private fun confirmEmailRegistration(code: String) {
        // A missing connection shows an alert whose retry calls this method again, so connectivity
        // is checked afresh on each retry.
        if (OSUtils.hasInternetConnection(context)) {
            confirmEmail(code)
        } else {
            showNoConnectionAlert { confirmEmailRegistration(code) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The status check runs on every resume, including returns from another app such as a mail
        // client, so a confirmation made elsewhere is picked up here.
        checkUserStatus()
    }

    private fun confirmEmail(code: String) {
        disposables.add(
            SmartVendingClient.confirmRegistrationMail(
                requireContext(),
                userId,
                email,
                code
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { listener?.setLoading(true) }
                .doOnTerminate { listener?.setLoading(false) }
                .doOnError { listener?.setLoading(false) }
                // A 204 reply carries no body and counts as a successful confirmation
                .onErrorComplete {
                    (it is HttpException && (it.code() == 204))
                }
                .subscribe({ response ->
                    val responseString = response.message
                    // A non-empty message in the reply means the server rejected the code, and it
                    // is shown under the field; a null or empty message counts as a successful
                    // verification.
                    if (!responseString.isNullOrEmpty()) {
                        val analyticsManager =
                            AnalyticsManager.getInstance(context)
                        analyticsManager.trackSignUpEmailVerificationError(activity)
                        setError(responseString)
                        // Caps the logged text at 100 characters; for example, a 150-character
                        // message logs characters 0 to 99.
                        if (responseString.length > 100) {
                            logOnboardingError(responseString.substring(0, 100), "PIN_EDIT")
                        } else {
                            logOnboardingError(responseString, "PIN_EDIT")
                        }
                    } else {
                        val firebaseAnalytics =
                            AnalyticsManager.getInstance(context)
                        firebaseAnalytics.logFirebaseOnBoardingEmailVerified()
                        proceedAfterMailConfirmed()
                    }
                }, { error ->
                    error.printStackTrace()
                    // A 401 response shows an alert and logs out with false only after the user
                    // dismisses it, whereas a 403 response logs out with true at once.
                    if (error is HttpException && error.code() == 401) {
                        AlertDialogManager.showAlert(
                            requireContext(),
                            R.string.generic_operation_not_completed,
                            R.string.generic_confirm_mail_message,
                            R.string.generic_got_it_button
                        ) { _, _ ->
                            HttpErrorManager.logoutAndGoToLogin(false)
                        }
                    } else if (error is HttpException && error.code() == 403) {
                        HttpErrorManager.logoutAndGoToLogin(true)
                    } else {
                        // Any other failure gets a full-screen dialog whose retry goes back
                        // through the connectivity check with the same code.
                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.generic_something_went_wrong_error,
                            getString(R.string.generic_temporary_error_retry),
                            R.string.generic_close,
                            null,
                            R.string.retry,
                            {
                                this.confirmEmailRegistration(code)
                            }
                        )
                    }

                }, {
                    // Reached when the 204 reply has been turned into a completion, so this path
                    // also proceeds as a confirmed email.
                    proceedAfterMailConfirmed()
                })
        )
    }


    /**
     * Requests a new code for the stored userId and email, passing whatever names loadNameSurname
     * has loaded so far, which may still be null.
     */
    private fun resendSetEmailToConfirm() {
        if (OSUtils.hasInternetConnection(context)) {
            disposables.add(
                SmartVendingClient.setEmailToConfirm(
                    requireContext(),
                    userId,
                    email,
                    firstname,
                    surname,
                    null
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { listener?.setLoading(true) }
                    .doOnTerminate { listener?.setLoading(false) }
                    .doOnError { listener?.setLoading(false) }
                    .subscribe({
                    }, { error ->
                        error.printStackTrace()
                        // The generic full-screen error is shown only when handleHttpError reports
                        // that it did not handle the error.
                        if (!handleHttpError(error)) {
                            showFullScreenGenericError()
                        }
                    })
            )
        } else {
            showNoConnectionAlert { resendSetEmailToConfirm() }
        }
    }

    fun proceedAfterMailConfirmed() {
        // Overwrites the stored USER_EMAIL_NOT_CONFIRMED value before leaving the screen.
        SharedPreferenceManager.get()
            .save("USER_EMAIL_NOT_CONFIRMED", "")
        // During sign-up the host is told to start onboarding with singleWallet set to true; when
        // opened from profile editing, the activity simply finishes.
        if (!fromEditProfile) {
            listener?.onGoToOnboarding(userId, email, true)
        } else {
            requireActivity().finish()
        }
    }

    fun test() {
        requireActivity().finish()
    }

    /**
     * Only records the verification event in analytics; it does not navigate.
     */
    fun confirmMailFromDeepLink() {
        val analyticsManager =
            AnalyticsManager.getInstance(context)
        analyticsManager.logFirebaseOnBoardingEmailVerified()
    }

    private fun checkUserStatus() {
        if (OSUtils.hasInternetConnection(requireContext())) {
            // use closes the Realm when the block ends, so the status is copied into
            // registrationStatus before the asynchronous call reads it; the !! requires a
            // logged-in user to exist.
            Realm.getDefaultInstance().use { realm ->
                val user = RealmManager.getLoggedUser(realm)!!
                val registrationStatus = user.registrationStatus
                // The server is queried only when a local registration status is stored; otherwise
                // the check does nothing.
                if (user.registrationStatus != null) {
                    disposables.add(
                        SmartVendingClient.getUserInfo(requireContext(), userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe { listener?.setLoading(true) }
                            .doOnTerminate { listener?.setLoading(false) }
                            .doOnError { listener?.setLoading(false) }
                            .onErrorComplete {
                                it is HttpException && it.code() == 204
                            }
                            .subscribe({ userData ->
                                if (!userData.email.isNullOrBlank()) {
                                    // A reply without an email is ignored, so none of the branches
                                    // below run for it.
                                    val checkAdditionalData = userData.additionalData
                                    // If the additional data check fails the whole task is closed,
                                    // and the status checks below are skipped.
                                    if (!AdditionalDataUtils.checkAdditionalData(checkAdditionalData, requireActivity())) {
                                        requireActivity().finishAndRemoveTask()
                                        return@subscribe
                                    }
                                    // Proceeds only when the local status is
                                    // USER_INFO_NOT_CONFIRMED and the server already reports
                                    // ONBOARDING_CREATE_WALLET, which means the email was
                                    // confirmed elsewhere.
                                    if (registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                                        val userDataRegistrationStatus = userData.registrationStatus
                                        if (!userDataRegistrationStatus.isNullOrEmpty() && !userData.email.isNullOrEmpty() && userData.registrationStatus == "ONBOARDING_CREATE_WALLET") {
                                            proceedAfterMailConfirmed()
                                        }
                                    } else if (registrationStatus == "REGISTRATION_COMPLETED") {
                                        // For a completed registration, the screen closes only
                                        // once the server marks the email as confirmed.
                                        if (userData.emailConfirmed == true) {
                                            requireActivity().finish()
                                        }
                                    }
                                }
                            }, { throwable ->
                                throwable.printStackTrace()
                                // The generic error is shown only when HttpErrorManager did not
                                // handle the throwable itself.
                                if (!HttpErrorManager.handleHttpError(throwable, requireActivity())) {
                                    showFullScreenGenericError()
                                }
                            })
                    )
                }
            }
        } else {
            // Offline, the dialog's retry repeats the whole status check, including the
            // connectivity test.
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.notice_dialog_title,
                getString(R.string.edit_profile_network_error_alert),
                R.string.retry,
                {
                    checkUserStatus()
                }
            )
        }
    }

    /**
     * A null or empty error hides the text as INVISIBLE, so the layout keeps its space, but it
     * leaves the error background in place on the field.
     */
    fun setError(error: String?) {
        if (!error.isNullOrEmpty()) {
            errorText.text = error
            pinEdit.setBackgroundResource(R.drawable.bordered_error_bg)
            errorText.visibility = View.VISIBLE
        } else {
            errorText.text = ""
            errorText.visibility = View.INVISIBLE
        }
    }

    private fun logOnboardingError(
        errorBody: String,
        inputName: String
    ) {
        val firebaseAnalytics =
            AnalyticsManager.getInstance(requireContext())
        // Every onboarding error is tagged with this screen's SCREEN_NAME and TAG, together with
        // the name of the input that failed.
        firebaseAnalytics.logFirebaseOnBoardingError(
            errorBody,
            SCREEN_NAME,
            TAG,
            inputName
        )
    }

    companion object {
        const val TAG = "WaitingEmailConfirmFragment"
        const val SCREEN_NAME = "sign_up_email_verification_wall"
        private const val USER_ID_KEY: String = "USER_ID_KEY"
        private const val EMAIL_KEY: String = "EMAIL_KEY"
        private const val CODE_KEY: String = "CODE_KEY"
        private const val FROM_EDIT_PROFILE = "FROM_EDIT_PROFILE"

        /**
         * Stores all four values under the keys read back in onCreate; code defaults to null, and
         * in that case nothing is submitted automatically.
         */
        @JvmStatic
        fun newInstance(
            userId: String,
            email: String,
            code: String? = null,
            fromEditProfile: Boolean
        ) = WaitingEmailConfirmFragment().apply {
            arguments = Bundle().apply {
                putString(USER_ID_KEY, userId)
                putString(EMAIL_KEY, email)
                putString(CODE_KEY, code)
                putBoolean(FROM_EDIT_PROFILE, fromEditProfile)
            }
        }
    }
}
