/*
 * This fragment shows a form for email, first name and surname, fills it in from a profile request
 * and stored values, checks the input on confirm, and sends it to the server before handing
 * control to the host through EmailConfirmListener. onCreate reads the arguments packed by
 * newInstance. onCreateView binds the views, wires the listeners and filters, and starts the
 * prefill request. Every onResume logs analytics and, while the logged user's stored status is
 * USER_INFO_NOT_CONFIRMED, asks the server for user info and may launch OnboardingActivity. Each
 * Rx request is added to disposables and drives the host's loading indicator through setLoading.
 */
package com.renrafen.vending.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Guideline
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentEmailConfirmBinding
import com.renrafen.vending.manager.HttpErrorManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.net.UnknownHostException
import retrofit2.HttpException

class ConfirmUserInfoFragment : BaseFragment() {

    /**
     * The host context must implement this contract. onAttach keeps the context only when it does;
     * otherwise listener stays null and every listener?.call, including setLoading from
     * BaseLoadingListener, does nothing.
     */
    interface EmailConfirmListener : BaseLoadingListener {
        fun onGoToCourtesyEmailPage(
            userId: String,
            email: String,
            firstName: String?,
            lastName: String?,
            fromEditProfile: Boolean
        )
    }

    /**
     * This is set in onCreateView. The binding getter throws while it is null, so views can only
     * be reached after inflation.
     */
    private var _binding: FragmentEmailConfirmBinding? = null
    private val binding get() = _binding!!
    private var listener: EmailConfirmListener? = null
    private lateinit var confirmButton: Button
    private lateinit var cancelBtn: TextView
    private lateinit var pageTitle: TextView
    private lateinit var emailEdit: EditText
    private lateinit var nameEdit: EditText
    private lateinit var surnameEdit: EditText
    private lateinit var emailLayout: View
    private lateinit var nameLayout: View
    private lateinit var surnameLayout: View
    private lateinit var errorText: TextView
    private lateinit var errorTextName: TextView
    private lateinit var errorTextSurname: TextView
    private lateinit var nameTitle: TextView
    private lateinit var surnameTitle: TextView


    private lateinit var emailTitle: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var scrollView: ScrollView
    private lateinit var input: String
    private var guideline: Guideline? = null
    private var guideline2: Guideline? = null
    /**
     * This value reaches the listener only when setEmailToConfirm completes without emitting a
     * value. An emitted result with an empty message always navigates with false.
     */
    private var fromEditProfile: Boolean = false
    /**
     * When non-null, this value takes priority over the stored EMAIL_FROM_FB preference as the
     * prefilled email in tryFillUserEmail.
     */
    private var emailFromDeepLink: String? = null


    companion object {
        private const val USER_ID_KEY: String = "USER_ID_KEY"
        private const val FROM_EDIT_PROFILE: String = "FROM_EDIT_PROFILE"
        private const val EMAIL_FROM_DEEPLINK_KEY: String = "EMAIL_FROM_DEEPLINK_KEY"
        /**
         * TAG and SCREEN_NAME are sent with every onboarding error logged by logOnboardingError.
         */
        const val TAG: String = "ConfirmUserInfoFragment"
        const val SCREEN_NAME: String = "sign_up_profile"

        @JvmStatic
        fun newInstance(userId: String, fromEditProfile: Boolean, emailFromDeepLink : String? = null): ConfirmUserInfoFragment {
            val fragment = ConfirmUserInfoFragment()
            val args = Bundle()
            args.putString(USER_ID_KEY, userId)
            args.putBoolean(FROM_EDIT_PROFILE, fromEditProfile)
            args.putString(EMAIL_FROM_DEEPLINK_KEY, emailFromDeepLink)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * These three lengths are captured on each confirm tap and read by the text watchers. They
     * stay 0 until the first tap, so a watcher's "shorter than before" test cannot pass before
     * then.
     */
    private var emailLenght = 0
    private var firstaNameLenght = 0
    private var surnameLenght = 0
    /**
     * This is assigned only inside the arguments?.let block in onCreate. A missing USER_ID_KEY
     * throws at the !! there, and missing arguments leave the property unset, so any later read
     * throws.
     */
    private lateinit var userId: String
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

    override fun onDestroy() {
        // This pairs with the registration in onCreate, so HttpManager holds the activity only for
        // the fragment's created lifetime.
        HttpManager.getInstance().unregisterHttpManager(requireActivity())
        super.onDestroy()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is registered before any request starts, because onCreateView and onResume
        // launch calls right after this.
        HttpManager.getInstance().registerHttpManager(requireActivity())

        arguments?.let {
            userId = it.getString(USER_ID_KEY)!!
            fromEditProfile = it.getBoolean(FROM_EDIT_PROFILE)
            emailFromDeepLink = it.getString(EMAIL_FROM_DEEPLINK_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEmailConfirmBinding.inflate(inflater, container, false)



        cancelBtn = binding.skipStepButton
        toolbar = binding.toolbar
        nameTitle = binding.nameTitle
        pageTitle = binding.completeProfileTitle
        surnameTitle = binding.surnameTitle
        nameLayout = binding.nameLayout
        surnameLayout = binding.surnameLayout
        errorText = binding.errorTxt
        errorTextName = binding.nameErr
        errorTextSurname = binding.surnameErr
        emailEdit = binding.emailEdt
        nameEdit = binding.nameEdt
        surnameEdit = binding.surnameEdit
        confirmButton = binding.confirmBtn
        nameLayout = binding.nameLayout
        surnameLayout = binding.surnameLayout
        emailLayout = binding.emailLayout
        emailTitle = binding.emailTitle
        scrollView = binding.scrollLayout
        // getResourceName returns the full "package:type/entry" name of the email field's id.
        input = resources.getResourceName(emailEdit.id)



        // Listeners are attached before tryFillUserEmail, so its setText calls fire the text
        // watchers and refreshButtonState runs for the prefilled values.
        setupListeners()
        setUpFilters()
        tryFillUserEmail()


        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The status string is logged on every resume, not only on the first display.
        AnalyticsManager.getInstance(context)
            .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
        AnalyticsManager.getInstance(context).trackSignUpProfile(activity)
        // The check runs on each resume, so returning from another screen re-queries the server
        // while the stored status is still USER_INFO_NOT_CONFIRMED.
        checkUserStatus()
    }

    private fun checkUserStatus() {
        // When offline, a full-screen dialog appears whose retry button calls checkUserStatus
        // again, repeating the connectivity test.
        if (OSUtils.hasInternetConnection(requireContext())) {
            Realm.getDefaultInstance().use { realm ->
                val user = RealmManager.getLoggedUser(realm)
                // Only this exact stored status triggers the request. A null user or any other
                // status does nothing.
                if (user?.registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                    // onErrorComplete turns an HTTP 204 into a plain completion. This subscribe
                    // has no completion handler, so a 204 runs neither callback and the form
                    // simply stays. Loading is switched off by doOnTerminate on success, error or
                    // completion.
                    disposables.add(
                        SmartVendingClient.getUserInfo(
                            requireContext(),
                            userId
                        )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe { listener?.setLoading(true) }
                            .doOnTerminate { listener?.setLoading(false) }
                            .doOnError { listener?.setLoading(false) }
                            .onErrorComplete {
                                (it is HttpException) && (it.code() == 204)
                            }
                            .subscribe({ result ->
                                val additionalData = result.getAdditionalData()
                                // Finishing the task also ends this callback, so the onboarding
                                // check below is skipped.
                                if (!AdditionalDataUtils.checkAdditionalData(additionalData, requireActivity())) {
                                    requireActivity().finishAndRemoveTask()
                                    return@subscribe
                                }
                                // Onboarding starts only when the server returns a non-empty email
                                // and the status ONBOARDING_CREATE_WALLET. Any other result leaves
                                // the user on this form. The user id comes from UserDAO.getUserId,
                                // not from the userId argument.
                                if (!result.getRegistrationStatus().isNullOrEmpty() && !result.getEmail().isNullOrEmpty() && result.getRegistrationStatus() == "ONBOARDING_CREATE_WALLET") {
                                    startOnBoarding(
                                       requireContext(),
                                        UserDAO.getUserId()
                                    )
                                }
                            }, { err ->
                                err.printStackTrace()
                                // The generic full-screen error appears only when handleHttpError
                                // returns false for this error.
                                if (!HttpErrorManager.handleHttpError(err, requireActivity())) {
                                    showFullScreenGenericError()
                                }
                            })
                    )
                }
            }
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.notice_dialog_title,
                getString(R.string.edit_profile_network_error_alert),
                R.string.retry,
                { checkUserStatus() }
            )
        }
    }

    private fun startOnBoarding(context: Context, userId: String) {
        // This clears the value saved by checkConnectionAndProceed. The default "null" makes a
        // missing key count as different, so a missing key is also written as "".
        if (SharedPreferenceManager.get()
                .getString("USER_EMAIL_NOT_CONFIRMED", "null") != ""
        ) {
            SharedPreferenceManager.get()
                .save("USER_EMAIL_NOT_CONFIRMED", "")
        }
        AnalyticsManager.getInstance(context)
            .logFirebaseOnBoardingStatus("ONBOARDING_CREATE_WALLET")
        // The status is stored locally before the activity launches, so a later checkUserStatus
        // finds ONBOARDING_CREATE_WALLET and skips the request.
        RealmManager.setUserRegistration(userId, "ONBOARDING_CREATE_WALLET")
        val intent = Intent(context, OnboardingActivity::class.java)
        intent.putExtra("WALLET_ID", "01")
        // The wallet name is looked up with the same brand code as WALLET_ID. When no stored
        // wallet has that brand, the extra is null.
        intent.putExtra("WALLET_BRAND", getMoreBrandInfo("01"))
        intent.putExtra("FROM_CALLFRIEND", false)
        intent.putExtra("NOT_FROM_ONBOARDING", false)
        intent.putExtra("FROM_NOTIFICATION_MULTI_WALLET", true)
        intent.putExtra("ONBOARDING_SINGLE_WALLET", true)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * This scans every wallet of the logged user without breaking, so the last match wins. For
     * example, two wallets with brand "01" named A and then B return B. With no match it returns
     * null. The Realm instance is closed by use before returning.
     */
    private fun getMoreBrandInfo(brand: String): String? {
        var brandInfo: String? = null
        Realm.getDefaultInstance().use { realm ->
            val walletRealmEntities = RealmManager.getWalletListByUser(
                realm,
                UserDAO.getLoggedUserId()
            )
            for (wallet in walletRealmEntities) {
                if (wallet.walletBrand == brand) brandInfo = wallet.walletName
            }
        }
        return brandInfo
    }




    /**
     * The prefill depends on NetworkConnectionMonitor, not OSUtils. When offline, the email field
     * is not filled and the dialog offers only a close button with no retry.
     */
    private fun tryFillUserEmail() {
        if (NetworkConnectionMonitor.Network.isConnected) {
            disposables.add(
                SmartVendingClient.getProfileData(
                    requireContext(),
                    UserDAO.getUserId()
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { listener?.setLoading(true) }
                    .doOnTerminate { listener?.setLoading(false) }
                    .doOnError { error ->
                        listener?.setLoading(false)
                        // Only HTTP and unknown-host failures show the generic error here and are
                        // then swallowed; any other error reaches the error handler in
                        // subscribe.
                        if (error is HttpException || error is UnknownHostException) {
                            showFullScreenGenericError()
                        }
                    }.onErrorComplete {
                        (it is HttpException) || (it is UnknownHostException)
                    }
                    .subscribe({ result ->
                        if (result.getUserFirstName() != null) {
                            // Each name is written only when the profile returns it non-null, so a
                            // missing name leaves whatever is already in the field.
                            nameEdit.setText(result.getUserFirstName())
                        }
                        if (result.getUserSurname() != null) {
                            surnameEdit.setText(result.getUserSurname())
                        }
                    }, { err ->
                        err.printStackTrace()
                        if (!HttpErrorManager.handleHttpError(err, requireActivity())) {
                            showFullScreenGenericError()
                        }
                    })
            )

            // The email is filled right away without waiting for the profile request. The deep
            // link value comes first, then the stored EMAIL_FROM_FB preference.
            if (emailFromDeepLink != null){
                emailEdit.setText(emailFromDeepLink)
            }else{
                emailEdit.setText(SharedPreferenceManager.get().getString("EMAIL_FROM_FB", ""))
            }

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

    private fun setupListeners() {
        // Toolbar navigation goes back through the activity's own back handling.
        toolbar.setNavigationOnClickListener(View.OnClickListener { activity?.onBackPressed() })
        cancelBtn.setOnClickListener(View.OnClickListener {

            // The primary button logs the user out through HttpManager with false. The secondary
            // button and the trailing empty lambda just close the dialog and keep the user on the
            // form.
            AlertDialogManager.showNewAlertDialog(
                requireActivity(),
                Alert.SimpleWithMessage(
                    titleRes = R.string.exit_alert_dialog_title,
                    message = getString(R.string.exit_alert_dialog_subtitle),
                    buttonRes = R.string.registration_cancel_button,
                    buttonClick = {
                        HttpManager.getInstance().doRequest().doLogout(false)
                    },
                    secondaryButtonRes = R.string.generic_continue
                ) {}

            )
        })
        confirmButton.setOnClickListener(View.OnClickListener {
            // These lengths become the baseline the text watchers compare against, to decide when
            // the user has started editing a field marked as wrong.
            emailLenght = emailEdit.text.toString().length
            firstaNameLenght = nameEdit.text.toString().length
            surnameLenght = surnameEdit.text.toString().length

            if (!FormatUtil.isUserNameValid(nameEdit.text.toString())) {

                if (!FormatUtil.isUserNameValid(surnameEdit.text.toString())) {
                    setNameError(getString(R.string.validate_username_profile_error))
                    setSurnameError(getString(R.string.validate_usersurname_profile_error))
                    logOnboardingError(
                        "${getString(R.string.validate_username_profile_error)} ${
                            getString(
                                R.string.validate_usersurname_profile_error
                            )
                        }", "NAME_EDIT"
                    )
                    return@OnClickListener
                }

            }

            if (!FormatUtil.isUserNameValid(surnameEdit.text.toString())) {
                setSurnameError(getString(R.string.validate_usersurname_profile_error))
                logOnboardingError(
                    getString(R.string.validate_usersurname_profile_error),
                    "SURNAME_EDIT"
                )
                return@OnClickListener
            }

            if (!FormatUtil.isUserNameValid(nameEdit.text.toString())) {
                setNameError(getString(R.string.validate_username_profile_error))

                logOnboardingError(
                    getString(R.string.validate_username_profile_error),
                    "NAME_EDIT"
                )

                return@OnClickListener
            }


            // The local status is saved once both names are valid, before the email is checked, so
            // it is stored even when the email is then rejected.
            setUserInfoNotConfirmed()
            checkConnectionAndProceed()
        })

        // Focus changes restyle the surrounding layout, while the error styles are set on the
        // EditText itself, so the two backgrounds belong to different views.
        nameEdit.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                nameLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                return@OnFocusChangeListener
            }
            nameLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
        })


        surnameEdit.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                surnameLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                return@OnFocusChangeListener
            }
            surnameLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
        })


        emailEdit.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                emailLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                return@OnFocusChangeListener
            }
            emailLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
        })

        // Example: a confirm tap with 12 characters and an email error shown. Deleting one
        // character gives 11 < 12, which hides errorText and resets the field background. Typing
        // more characters leaves the error shown. The button state is refreshed on every change.
        emailEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val textLength = s.length
                if (textLength < emailLenght) {
                    emailEdit.setBackgroundResource(R.drawable.bordered_primary_bg)
                    errorText.visibility = View.GONE
                }
                refreshButtonState()
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // This follows the same rule as the email watcher, against the first-name length captured
        // at the last confirm tap.
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val textLength = s.length
                if (textLength < firstaNameLenght) {

                    nameEdit.setBackgroundResource(R.drawable.bordered_primary_bg)
                    errorTextName.visibility = View.GONE
                }
                refreshButtonState()
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // This follows the same rule again, against the surname length from the last confirm tap.
        surnameEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val textLength = s.length
                if (textLength < surnameLenght) {

                    surnameEdit.setBackgroundResource(R.drawable.bordered_primary_bg)
                    errorTextSurname.visibility = View.GONE
                }
                refreshButtonState()
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * When no user is stored in Realm, nothing is written and the flow still continues to the
     * email check.
     */
    private fun setUserInfoNotConfirmed() {
        Realm.getDefaultInstance().use { realm ->
            // save the registration status to the database
            val user = UserDAO.getUser(realm)
            if (user != null) {
                RealmManager.setUserRegistration(user.userId, "USER_INFO_NOT_CONFIRMED")
            }
        }
    }


    private fun setUpFilters() {
        // setFilters replaces any filters already on these fields. The email field gets no filter.
        nameEdit.setFilters(FormatUtil.getEmojiFilter())
        surnameEdit.setFilters(FormatUtil.getEmojiFilter())
    }

    /**
     * The email error is cleared first, so a previous message does not stay visible when the new
     * input passes. The email is trimmed before it is checked and sent.
     */
    private fun checkConnectionAndProceed() {
        setEmailError(null)
        val email = emailEdit.text.toString().trim()
        if (FormatUtil.isInternationalMailValid(email)) {
            if (OSUtils.hasInternetConnection(context)) {
                // The email is saved before the request, so it stays stored even if the request
                // fails. startOnBoarding later resets it.
                SharedPreferenceManager.get().save(
                    "USER_EMAIL_NOT_CONFIRMED",
                    email
                )
                sendEmailToConfirm(email)
            } else {
                // The retry callback re-runs this whole method, repeating the email check and the
                // connectivity test.
                showNoConnectionAlert { checkConnectionAndProceed() }
            }
        } else {
            setEmailError(getString(R.string.validate_email_profile_error))

            logOnboardingError(getString(R.string.validate_email_profile_error), "EMAIL_EDIT")
        }
    }

    /**
     * The name fields are read once here, so edits made while the request is running are not sent.
     * There are three outcomes. A result with a non-empty message shows that message under the
     * email field. A result with an empty message navigates with false. A 204 completion navigates
     * with fromEditProfile.
     */
    private fun sendEmailToConfirm(email: String) {
        val firstName = nameEdit.text.toString()
        val surname = surnameEdit.text.toString()

        disposables.add(
            SmartVendingClient.setEmailToConfirm(requireContext(), userId, email, firstName, surname, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { listener?.setLoading(true) }
                .doOnTerminate { listener?.setLoading(false) }
                .doOnError { listener?.setLoading(false) }
                .onErrorComplete {
                    (it is HttpException) && (it.code() == 204)
                }
                .subscribe({ resultEmailToConfirm ->
                    if (!resultEmailToConfirm.message.isNullOrEmpty()) {
                        setEmailError(resultEmailToConfirm.message)
                        logOnboardingError(
                            getString(R.string.validate_email_profile_error),
                            "EMAIL_EDIT"
                        )
                    } else {
                        goToCourtesyEmailPage(userId, email, firstName, surname, false)
                    }
                }, { err ->
                    err.printStackTrace()
                    if (!HttpErrorManager.handleHttpError(err, requireActivity())) {
                        showFullScreenGenericError()
                    }
                },{
                    // This completion handler runs only when onErrorComplete has turned an HTTP
                    // 204 into completion.
                    goToCourtesyEmailPage(userId, email, firstName, surname, fromEditProfile)
                })
        )
    }

    /**
     * This forwards to the host. When no listener is attached, nothing happens and the form stays.
     */
    private fun goToCourtesyEmailPage(
        userId: String,
        email: String,
        firstName: String,
        surname: String,
        fromEditProfile : Boolean
    ) {
        listener?.onGoToCourtesyEmailPage(
            userId,
            email,
            firstName,
            surname,
            fromEditProfile
        )
    }

    /**
     * An empty or null message hides the text as INVISIBLE, keeping its space in the layout, and
     * leaves the field background unchanged. The text watcher is what resets that background.
     */
    private fun setEmailError(error: String?) {
        if (error.isNullOrEmpty()) {
            errorText.visibility = View.INVISIBLE
            errorText.text = ""
            return
        }
        errorText.visibility = View.VISIBLE
        errorText.text = error
        emailEdit.setBackgroundResource(R.drawable.bordered_error_bg)
    }

    /**
     * This uses the same pattern as setEmailError, applied to the surname error text and field.
     */
    private fun setSurnameError(error: String?) {
        if (error.isNullOrEmpty()) {
            errorTextSurname.visibility = View.INVISIBLE
            errorTextSurname.text = ""
            return
        }
        errorTextSurname.visibility = View.VISIBLE
        errorTextSurname.text = error
        surnameEdit.setBackgroundResource(R.drawable.bordered_error_bg)
    }

    /**
     * This uses the same pattern as setEmailError, applied to the first-name error text and field.
     */
    private fun setNameError(error: String?) {
        if (error.isNullOrEmpty()) {
            errorTextName.visibility = View.INVISIBLE
            errorTextName.text = ""
            return
        }
        errorTextName.visibility = View.VISIBLE
        errorTextName.text = error
        nameEdit.setBackgroundResource(R.drawable.bordered_error_bg)
    }

    /**
     * The button is enabled only when all three fields are non-empty. Input is not trimmed, so a
     * single space counts as content. Validation happens only on the tap.
     */
    private fun refreshButtonState() {
        confirmButton.setEnabled(emailEdit!!.text.toString().length > 0 && (nameEdit!!.text.toString().length > 0) && (surnameEdit!!.text.toString().length > 0))
    }

    private fun refreshButtonStateForEditProfile() {
        confirmButton.setEnabled(emailEdit!!.text.toString().length > 0)
    }

    /**
     * input names the field that failed, such as NAME_EDIT, SURNAME_EDIT or EMAIL_EDIT, and it is
     * sent together with SCREEN_NAME and TAG.
     */
    private fun logOnboardingError(error: String, input: String) {
        AnalyticsManager.getInstance(requireContext())
            .logFirebaseOnBoardingError(error, SCREEN_NAME, TAG, input)
    }
}
