/*
 * Collects an email address, checks its format and the connection, saves it under
 * "USER_EMAIL_NOT_CONFIRMED" in shared preferences and sends it to the server with the user's
 * first name and surname. When the server accepts it, the host activity opens the courtesy email
 * page. The host learns of loading and navigation through EmailConfirmListener, so it must
 * implement that interface for either to happen. onCreate reads the arguments and starts loading
 * the names. onCreateView then binds the views, attaches the listeners, prefills the field and
 * sets the title.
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
import androidx.constraintlayout.widget.Guideline
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentChangeProfileConfirmBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.exceptions.UserNotFoundException
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.net.UnknownHostException
import retrofit2.HttpException

class ChangeEmailEditProfileFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate, so reading it earlier throws; it is sent with the email
     * and passed on to the courtesy page.
     */
    private lateinit var userId: String

    private var _binding: FragmentChangeProfileConfirmBinding? = null
    /**
     * Valid only after onCreateView has set _binding; reading it while _binding is null throws.
     */
    private val binding get() = _binding!!

    /**
     * Stays null when the host does not implement EmailConfirmListener, and then every listener?.
     * call here does nothing.
     */
    private var listener: EmailConfirmListener? = null

    private var fromEditProfile: Boolean = false
    /**
     * Takes precedence over the intent extra when the field is prefilled.
     */
    private var emailFromDeepLink: String? = null
    private var input: String? = null

    private lateinit var guideline: Guideline
    private lateinit var pageTitle: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var errorText: TextView
    private lateinit var emailEdit: EditText
    private lateinit var emailLayout: View
    private lateinit var emailTitle: TextView
    private lateinit var confirmButton: Button

    private var emailLenght: Int = 0

    /**
     * Changed only by loadFirstnameAndSurname, and only when the server returns a non-null value,
     * so an earlier value survives a response without names.
     */
    var firstName: String? = null
    var surname: String? = null

    companion object {
        const val SCREEN_NAME = "sign_up_profile"
        /**
         * SCREEN_NAME and TAG label every onboarding error sent by logOnboardingError.
         */
        const val TAG = "ChangeEmailEditProfileFragment"

        private const val USER_ID_KEY = "USER_ID_KEY"
        private const val FROM_EDIT_PROFILE = "FROM_EDIT_PROFILE"
        private const val EMAIL_FROM_DEEPLINK_KEY = "EMAIL_FROM_DEEPLINK_KEY"
        /**
         * Read from the host activity's intent extras, not from this fragment's arguments.
         */
        private const val EMAIL_FILLED_VALUE = "EMAIL_FILLED_VALUE"

        @JvmStatic
        fun newInstance(userId: String, fromEditProfile: Boolean, emailFromDeepLink: String? = null) =
            ChangeEmailEditProfileFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_ID_KEY, userId)
                    putBoolean(FROM_EDIT_PROFILE, fromEditProfile)
                    putString(EMAIL_FROM_DEEPLINK_KEY, emailFromDeepLink)
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EmailConfirmListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * onDestroy runs before onDetach, so requireActivity still returns the host here; this undoes
     * the registration made in onCreate.
     */
    override fun onDestroy() {
        HttpManager.getInstance().unregisterHttpManager(requireActivity())
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        HttpManager.getInstance().registerHttpManager(requireActivity())

        arguments?.let {
            // newInstance always stores a non-null id, and a bundle without it would make this
            // cast throw.
            userId = it.getString(USER_ID_KEY) as String
            fromEditProfile = it.getBoolean(FROM_EDIT_PROFILE)
            emailFromDeepLink = it.getString(EMAIL_FROM_DEEPLINK_KEY)
        }
        // The names are loaded as the screen opens, so that the first submit already sends them.
        // Offline, the submit's own connection check tells the user.
        if (NetworkConnectionMonitor.Network.isConnected) loadFirstnameAndSurname()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChangeProfileConfirmBinding.inflate(inflater, container, false)
        toolbar = binding.toolbar
        guideline = binding.guideline
        pageTitle = binding.completeProfileTitle
        errorText = binding.errorTxt
        emailEdit = binding.emailEdt
        confirmButton = binding.confirmBtn
        emailLayout = binding.emailLayout
        emailTitle = binding.emailTitle

        // getResourceName returns the full "package:type/entry" name of the email field.
        input = resources.getResourceName(emailEdit.id)

        // Listeners are attached before the prefill, so setText triggers onTextChanged and the
        // confirm button is enabled for a non-empty prefilled address. Because emailLenght is
        // still 0 at that point, the error-clearing branch does not run.
        setupListeners()
        tryFillUserEmail()
        setFromEditProfileUI()

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance(context)
            .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
        AnalyticsManager.getInstance(context)
            .trackSignUpProfile(activity)
    }

    private fun getMoreBrandInfo(brandId: String?): String? {
        var walletName: String? = null
        Realm.getDefaultInstance().use { realm ->
            val entities = RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId())

            for (entity in entities) {
                if (entity!!.walletBrand == brandId) walletName = entity.walletName
            }
        }
        return walletName
    }

    private fun tryFillUserEmail() {
        // When there is neither a deep-link email nor an intent extra, the field stays empty. The
        // extra's value is turned into text with toString.
        when {
            emailFromDeepLink != null -> {
                emailEdit.setText(emailFromDeepLink)
            }
            requireActivity().intent.extras != null &&
                    requireActivity().intent.hasExtra(EMAIL_FILLED_VALUE) ->
                emailEdit.setText(requireActivity().intent.extras!![EMAIL_FILLED_VALUE].toString())
        }
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        confirmButton.setOnClickListener {
            emailLenght = emailEdit.text.toString().length
            checkConnectionAndProceed()
        }

        // The border shows the primary colour while the field has focus and grey otherwise, which
        // also replaces an error border.
        emailEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                emailLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
            } else {
                emailLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
            }
        }

        emailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clear the error state once the user edits the submitted address
                if (s!!.length < emailLenght) {
                    emailEdit.setBackgroundResource(R.drawable.bordered_primary_bg)
                    errorText.visibility = View.GONE
                }
                refreshButtonStateForEditProfile()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Each confirm tap clears the old error, trims the text, and continues only if the format
     * check passes and the device is online.
     */
    private fun checkConnectionAndProceed() {
        setEmailError(null)

        val email: String = emailEdit.text.toString().trim()

        if (FormatUtil.isInternationalMailValid(email)) {
            if (OSUtils.hasInternetConnection(context)) {
                // The address is saved before the request and saved again on success.
                SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", email)

                sendEmailToConfirm(email)
            } else {
                // The retry runs this whole method again, so it re-validates whatever the field
                // holds at that moment.
                showNoConnectionAlert { checkConnectionAndProceed() }
            }
        } else {
            setEmailError(getString(R.string.validate_email_profile_error))
            logOnboardingError(getString(R.string.validate_email_profile_error), "EMAIL_EDIT")
        }
    }

    private fun loadFirstnameAndSurname() {
        // onCreate calls this only when connected. The dialog below therefore appears only when
        // the call from sendEmailToConfirm finds NetworkConnectionMonitor offline.
        if (NetworkConnectionMonitor.Network.isConnected) {
            disposables.add(
                SmartVendingClient.getProfileData(requireContext(), UserDAO.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {

                    }
                    .doOnTerminate {

                    }
                    .doOnError {
                        // Only HttpException and UnknownHostException show the full-screen error.
                        // onErrorComplete then swallows them, and any other error reaches
                        // the error handler in subscribe.
                        when (it) {
                            is HttpException, is UnknownHostException -> showFullScreenGenericError()
                        }
                    }
                    .onErrorComplete { it is HttpException || it is UnknownHostException }
                    .subscribe({ response ->
                        if (response.userFirstName != null)
                            firstName = response.userFirstName
                        if (response.userSurname != null)
                            surname = response.userSurname
                    }, {
                        it.printStackTrace()
                    })
            )
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.generic_something_went_wrong_error,
                getString(R.string.generic_error_retry_no_connection),
                R.string.generic_close,
                null, null, null
            )
        }
    }

    private fun sendEmailToConfirm(email: String) {
        try {
            // The returned user is discarded; the call serves to raise UserNotFoundException,
            // which sends the user to the welcome screen. The cast requires the host to be
            // ConfirmUserInfoActivity.
            UserDAO.getUser(Realm.getDefaultInstance())
            // The profile request is asynchronous, so firstName and surname are passed to
            // setEmailToConfirm below with the values loaded when the screen opened; this request
            // only refreshes them for a later submit.
            loadFirstnameAndSurname()
        } catch (e: UserNotFoundException) {
            (requireActivity() as ConfirmUserInfoActivity).goToWelcome()
        }

        disposables.add(
            SmartVendingClient.setEmailToConfirm(requireContext(), userId, email, firstName, surname, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Loading is turned on at subscription and off on termination, so the host's
                    // indicator covers the whole request.
                    listener?.setLoading(true)
                }
                .doOnTerminate {
                    listener?.setLoading(false)
                }
                .doOnError {
                    listener?.setLoading(false)
                }
                .onErrorComplete { error -> (error is HttpException && error.code() == 204) }
                .subscribe(
                    {
                        // A null or empty message means the server accepted the address; any other
                        // text is shown under the field as the error.
                        if (it.message.isNullOrEmpty()) {
                            SharedPreferenceManager.get().save("USER_EMAIL_NOT_CONFIRMED", email)

                            goToCourtesyEmailPage(userId, email, firstName, surname, true)
                        } else {
                            setEmailError(it.message)
                            logOnboardingError(getString(R.string.validate_email_profile_error), "EMAIL_EDIT")
                        }
                    },
                    {
                        it.printStackTrace()
                        // The generic full-screen error is shown only when handleHttpError returns
                        // false for this error.
                        if (!HttpErrorManager.handleHttpError(it, requireActivity())) {
                            showFullScreenGenericError()
                        }
                    },
                    {
                        goToCourtesyEmailPage(userId, email, firstName, surname, true)
                    }
                )
        )
    }

    private fun goToCourtesyEmailPage(userId: String, email: String, firstName: String?, surname: String?, fromEditProfile: Boolean) {
        listener?.onGoToCourtesyEmailPage(userId, email, firstName, surname, fromEditProfile)
    }

    /**
     * INVISIBLE keeps the error line's space in the layout, while onTextChanged uses GONE and
     * removes it. Clearing does not reset the field background; a later edit or focus change
     * replaces the error border.
     */
    private fun setEmailError(error: String?) {
        if (error.isNullOrEmpty()) {
            errorText.visibility = View.INVISIBLE
            errorText.text = ""
        } else {
            errorText.visibility = View.VISIBLE
            errorText.text = error
            emailEdit.setBackgroundResource(R.drawable.bordered_error_bg)
        }
    }

    private fun refreshButtonStateForEditProfile() {
        val email = emailEdit.text.toString()

        // The length is checked untrimmed, so whitespace alone enables the button, and the trimmed
        // text then fails the format check on tap.
        confirmButton.isEnabled = email.isNotEmpty()
    }

    private fun setFromEditProfileUI() {
        toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_left_arrow_blue)
        pageTitle.text = getString(R.string.email_confirm_title)
    }

    /**
     * setLoading, called around the email request, is inherited from BaseLoadingListener;
     * onGoToCourtesyEmailPage is called once the address is accepted.
     */
    interface EmailConfirmListener: BaseLoadingListener {
        fun onGoToCourtesyEmailPage(userId: String, email: String, firstName: String?, lastName: String?, fromEditProfile: Boolean)
    }

    /**
     * The errorId tells which field failed; every call in this class passes "EMAIL_EDIT".
     */
    private fun logOnboardingError(errorMsg: String, errorId: String) {
        AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingError(errorMsg, SCREEN_NAME, TAG, errorId)
    }
}
