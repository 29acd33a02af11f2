/*
 * Runs the second login step, where the user enters the PIN for a phone number in a row of
 * single-character cells and then either logs in or asks for a new PIN. onCreateView first builds
 * pinEditArray from the layout, then prefills it from the last stored user or from the
 * email-supplied code. The fragment is the TextWatcher for every cell, so focus moves, one digit
 * per cell is kept, and the login button is enabled only while all cells are filled. A login
 * request goes through checkRecoveryTransactionsAndProceed into handleLoginSuccess, then either
 * IntegrityManager or performLogin, which stores the user and calls proceedWithNavigation. The
 * resend path runs checkCaptchaAndProceed, optionally validateCaptchaAndProceed, then
 * checkConnectionAndProceed and requestNewPinCode, and every retry button restarts it from the
 * captcha status check.
 */
package loginStep2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.Gson
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.databinding.FragmentLoginStep2Binding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.manager.network.http.errors.ErrorResponse
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.model.dto.NewVerificationCodeResponse
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.ui.fragment.BasePrefillSmsPinArrayFragment
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.hideKeyboard
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.AppInitData
import com.renrafen.vending.util.logger.logdatamodel.ReCaptchaData
import com.renrafen.vending.util.network.SmartVendingClient
import com.squareup.picasso.Picasso

import integrity.IntegrityManager

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import notification.PushNotificationManager

import retrofit2.HttpException

/**
 * The fragment registers itself as the TextWatcher on every PIN cell, so the three watcher
 * callbacks below fire for all cells. afterTextChanged finds the cell by comparing Editable
 * identity.
 */
class LoginStep2Fragment : BasePrefillSmsPinArrayFragment(), TextWatcher {

    /**
     * Set only by performLogin, together with isFirstLogin, so both stay null or false until a
     * login response has been processed.
     */
    var response: LoginWithOAuth2Response? = null
    var isFirstLogin = false

    private var _binding : FragmentLoginStep2Binding? = null
    /**
     * Throws NullPointerException whenever _binding is null, so any view access before
     * onCreateView assigns it fails.
     */
    private val binding : FragmentLoginStep2Binding get() = _binding!!

    // PERSONAL DATA
    internal var phoneNumberWithPrefix: String? = null

    /**
     * Comes only from newInstance. Callers strip the first character with substring(1) and parse
     * the rest as an integer country calling code, so it must look like "+44". The email factory
     * leaves it null.
     */
    private var prefixText: String? = null
    /**
     * Forwarded unchanged to the login request, the database backup upload and the login event
     * log.
     */
    private var hasNfc = false
    private var lastLoggedUser: UserClone? = null
    /**
     * Only when true does fillEditTextWithLastUser prefill or clear the cells. It is false for
     * instances made by newInstanceFromEmail.
     */
    private var showPincode = false
    /**
     * Non-null only for newInstanceFromEmail instances. When set, the login button submits this
     * value instead of the typed cells.
     */
    private var passwordFromIntent : String? = null
    /**
     * Used as the region code when prefixText is absent, both for phone validation and for the
     * new-PIN request.
     */
    private var countryIsoCode: String? = null
    private lateinit var toolbar : Toolbar
    private lateinit var subtitleText : TextView
    private lateinit var errorText : TextView
    private lateinit var loginButton : Button
    private lateinit var sendNewPinText : TextView
    private lateinit var digitsWrapper : LinearLayout
    private lateinit var subHeaderText : TextView
    private lateinit var showPassword : ImageView
    /**
     * Toggle state for the eye icon. It starts true, so the first click passes true to
     * refreshShowPasswordIcon, which reveals the digits, and then flips to false.
     */
    private var showed = true
    /**
     * Text of the cell just before its latest change, captured in beforeTextChanged.
     * afterTextChanged uses it to decide which character of a two-character cell to keep.
     */
    private var numTemp = ""
    /**
     * Shared buffer filled by generatePin. It is reset to empty on a DEL key press and after a
     * failed login.
     */
    private var password = ""
    /**
     * Filled by setUpPinEntries in layout order. The 6 is only the initial capacity; the real size
     * is the number of matching children in digitsWrapper.
     */
    private val pinEditArray: ArrayList<EditText> = ArrayList(6)

    /**
     * The application context is captured in onAttach and later handed to IntegrityManager.
     * Because it belongs to the application, it does not tie the integrity check to the activity
     * instance.
     */
    private var appContext : Context? = null

    /**
     * Gives the base class the live list, not a copy, so it writes directly into the same cells
     * this fragment watches.
     */
    override fun getPinPrefillEdit(): ArrayList<EditText> {
        return pinEditArray
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The two factories write different keys, so a value missing from the bundle stays false
        // or null. newInstance supplies the prefix and showPincode; newInstanceFromEmail supplies
        // countryIsoCode and pinCode.
        arguments?.let {
            hasNfc = it.getBoolean(HAS_NFC_KEY)
            phoneNumberWithPrefix = it.getString(PHONE_NUMBER_WITH_PREFIX)
            prefixText = it.getString(PREFIX)
            showPincode = it.getBoolean(SHOW_PINCODE)
            // These literal keys must match the ones written in newInstanceFromEmail.
            passwordFromIntent = it.getString("pinCode")
            countryIsoCode = it.getString("countryIsoCode")
        }
    }

    // ----------------------------------
    // Listener
    // ----------------------------------
    interface NewLoginListener: BaseLoadingListener {
        fun onGoToFaq()
    }

    internal var listener: NewLoginListener? = null

    /**
     * listener is set only when the host activity implements NewLoginListener. Otherwise it stays
     * null and every listener?. call, including the loading toggles, does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NewLoginListener) {
            listener = context
        }
        appContext = requireActivity().applicationContext

        // The base class's loadingListener receives the same object, so base-class loading calls
        // reach the same host.
        loadingListener = listener
    }

    /**
     * Both references are cleared so that callbacks arriving after detach do not reach the old
     * activity.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
        loadingListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginStep2Binding.inflate(inflater, container, false)
        // Tracked every time the view is created, including recreation after a configuration
        // change.
        AnalyticsManager.getInstance(context).trackSignInLoginPhoneVerificationCode(activity)
        toolbar = binding.toolbar
        sendNewPinText = binding.sendAgainTv
        loginButton = binding.loginBtn
        subtitleText = binding.pageSubheaderText
        errorText = binding.pinErrorText
        digitsWrapper = binding.digitsWrapper
        subHeaderText = binding.pageSubheaderText
        showPassword = binding.showPassword

        // Cell init
        setUpPinEntries()
        setupListeners()
        // Runs before onOpen, so an email-supplied code in onOpen overwrites any PIN prefilled
        // from the last user.
        fillEditTextWithLastUser()
        onOpen()


        return binding.root
    }

    /**
     * Marks every cell with the error background after a failed login. A focus change later brings
     * cells back to the grey or primary background.
     */
    private fun errorEditText() {
        for (text in pinEditArray) {
            text.setBackgroundResource(R.drawable.pin_entry_wrong)
        }
    }

    /**
     * Walks digitsWrapper and reads the first child of each ConstraintLayout when that child is an
     * EditText. Other children are ignored. Empty cells are skipped, so cells "1", "2", "" and "4"
     * produce "124".
     */
    private fun generatePin() : String {
        val childCount = digitsWrapper.childCount
        password = ""

        for (i in 0 until childCount) {
            when (val childAt = digitsWrapper.getChildAt(i)) {
                is ConstraintLayout -> {

                    when (val editTextAt = childAt.getChildAt(0)) {
                        is EditText -> {
                            if (editTextAt.editableText.isNullOrEmpty())
                                continue
                            // This appends to the password field rather than to a local. The field
                            // is reset at the start of each call, and also to "" on login error and
                            // on a DEL key press. Empty cells are
                            // skipped, so a partly filled row yields a shorter string.
                            password += editTextAt.editableText
                        }
                    }
                }
            }
        }

        return password
    }

    /**
     * Relies on each child of digitsWrapper being a ConstraintLayout that wraps an EditText.
     * add(i, ...) uses the child index, and the listeners capture that same i to address
     * neighbouring cells.
     */
    private fun setUpPinEntries() {
        val childCount = digitsWrapper.childCount
        for (i in 0 until childCount) {
            when (val childAt = digitsWrapper.getChildAt(i)) {
                is ConstraintLayout -> {
                    when (val editTextAt = childAt.getChildAt(0)) {
                        is EditText -> {
                            pinEditArray.add(i, editTextAt)
                            pinEditArray[i].addTextChangedListener(this)
                            // On DEL key-down in any cell except the first, an empty current cell
                            // sends focus back and empties the previous cell. With cells "1", "2",
                            // "" and focus on the third, DEL moves focus to the second and clears
                            // it.
                            pinEditArray[i].setOnKeyListener  { _, keyCode, event ->
                                if (keyCode == KeyEvent.KEYCODE_DEL) {
                                    if (event.action == KeyEvent.ACTION_DOWN) {
                                        if (i != 0) {
                                            if (pinEditArray[i].editableText.isNullOrBlank()) {
                                                pinEditArray[i].setBackgroundResource(R.drawable.pin_entry_grey)
                                                pinEditArray[i].clearFocus()
                                                pinEditArray[i - 1].requestFocus()
                                                pinEditArray[i - 1].setSelection(pinEditArray[i - 1].length())
                                                pinEditArray[i - 1].setText("")
                                            }
                                            // Runs for every DEL press outside the first cell,
                                            // even when the current cell still has a digit.
                                            password = ""
                                        }
                                    }
                                }
                                // Returning false lets the EditText still handle the key, so DEL
                                // in a non-empty cell deletes its digit normally.
                                false
                            }

                            // Keeps exactly one highlighted cell. The focused cell turns primary
                            // and every other cell turns grey, which also removes the error
                            // background.
                            pinEditArray[i].setOnFocusChangeListener { v, hasFocus ->
                                if (hasFocus)  {
                                    v.setBackgroundResource(R.drawable.pin_entry_primary)
                                    for (text in pinEditArray) {
                                        if (text !== v) {
                                            text.setBackgroundResource(R.drawable.pin_entry_grey)
                                        }
                                    }


                                } else {
                                    v.setBackgroundResource(R.drawable.pin_entry_grey)
                                }
                            }

                            // Tapping a cell empties it before the normal touch handling runs.
                            // Returning false keeps the default focus and cursor behaviour.
                            pinEditArray[i].setOnTouchListener { _, _ ->
                                pinEditArray[i].text.clear()
                                false
                            }
                        }
                    }
                }
            }
        }
        // Focus starts in the first cell. This throws if no matching cell was found, because the
        // list would be empty.
        pinEditArray[0].requestFocus()
    }

    /**
     * Copies character i of the email-supplied code into cell i, so the code needs at least as
     * many characters as there are cells. It then masks every cell, whatever the value of showed.
     */
    private fun onOpen() {

        if (!passwordFromIntent.isNullOrEmpty()) {
            for (i in pinEditArray.indices) {
                pinEditArray[i].setText(passwordFromIntent?.get(i).toString())
            }
            // Changes the subheader only when an email-supplied code is present.
            subHeaderText.text = getString(R.string.insert_code_after_reset)
        }

        for (i in pinEditArray.indices) {
            pinEditArray[i].transformationMethod = PasswordTransformationMethod()
        }
    }

    private fun fillEditTextWithLastUser() {
        // Reads the most recently logged user from local storage. With no such user, nothing below
        // runs and the cells stay as they are.
        lastLoggedUser = UserDAO.getLastLoggedUserClone()

        lastLoggedUser?.let { user ->
            val pinCode = user.pinCode
            if (showPincode) {

                // The stored PIN is shown only when the stored mobile equals the phone number for
                // this step. For any other number the cells are cleared. An empty stored PIN
                // leaves every cell blank.
                if (phoneNumberWithPrefix == user.mobile) {
                     for (i in pinEditArray.indices) {
                         pinEditArray[i].setText(if (pinCode.isNullOrEmpty()) "" else pinCode[i].toString())
                     }
                } else {
                    clearPinInput()
                }
            }
        }
    }

    /**
     * Passing true removes the transformation so digits are visible and shows the hide icon.
     * Passing false restores the mask and shows the show icon.
     */
    private fun refreshShowPasswordIcon(show: Boolean) {
        if (!show) {
            showPassword.setImageDrawable(resources.getDrawable(R.drawable.show_password))
            for (text in pinEditArray) {
                text.transformationMethod = PasswordTransformationMethod()
            }
        } else {
            for (text in pinEditArray) {
                text.transformationMethod = null
            }
            showPassword.setImageDrawable(resources.getDrawable(R.drawable.dont_show_password))
        }
    }

    private fun setupListeners() {
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        showPassword.setOnClickListener {
            refreshShowPasswordIcon(showed)
            showed = !showed
        }

        // Computed once here while the cells are still empty. Later the watcher callbacks
        // recompute it, including after the setText calls made by the prefill steps.
        loginButton.isEnabled = refreshButtonState()
        loginButton.setOnClickListener {
            // generatePin runs on every click. The email path ignores its result and submits
            // passwordFromIntent together with countryIsoCode instead.
            val viewedPinCode = generatePin()
            if (passwordFromIntent == null) {
                loginWithCredentials(phoneNumberWithPrefix.toString(), viewedPinCode)
            } else {
                loginWithCredentialsFromEmailIntent(phoneNumberWithPrefix.toString(), passwordFromIntent.toString(), countryIsoCode.toString())
            }

        }

        // Resend empties the cells, which through the watcher also disables the login button, and
        // resets their backgrounds before starting the captcha check.
        sendNewPinText.setOnClickListener {
            clearPinInput()
            for (text in pinEditArray) {
                text.setBackgroundResource(R.drawable.pin_entry_grey)
            }
            // Starts the full new-PIN chain. Each retry button in that chain calls this same
            // method again.
            checkCaptchaAndProceed(phoneNumberWithPrefix.toString())
        }
    }

    // ----------------------------------
    // Requests
    // ----------------------------------
    @SuppressLint("CheckResult")
    internal fun checkCaptchaAndProceed(phoneNumberWithPrefix: String) {
        // Connectivity is checked before the request. Offline, the else branch at the end shows
        // the no-connection dialog with a retry.
        if (OSUtils.hasInternetConnection(requireContext())) {
            // Adding the subscription to disposables lets the base class dispose it together with
            // the other requests.
            disposables.add(
                SmartVendingClient.getRecaptchaStatus(
                    requireContext(),
                    "GET_PIN_CODE",
                    false,
                    PhoneNumberUtil.createInstance(context).getRegionCodeForCountryCode((prefixText ?: "+39").substring(1).toInt()),
                    phoneNumberWithPrefix
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .doOnSuccess { }
                    .doOnError { }
                    .subscribe(
                        { response ->
                            if (response.status == "ACTIVE") {
                                // An ACTIVE status with a null site key matches neither branch, so
                                // nothing happens.
                                response.recaptchaSiteKey?.let {
                                    validateCaptchaAndProceed(it)
                                }
                            } else {
                                // Any status other than ACTIVE skips reCAPTCHA and requests the
                                // PIN with a null token.
                                proceedWithoutValidation()
                            }
                        }, {
                            it.printStackTrace()
                            if (it is HttpException) {
                                // The error body can be read only once, so it is read here a
                                // single time and then reused by the 400 branch.
                                val errorBody = it.response()?.errorBody()?.string()
                                if (errorBody != null) {
                                    when (it.code()) {
                                        // For a 503 the dialog offers a retry that reruns this
                                        // method with the same number.
                                        503 -> {
                                            val message =
                                                getString(R.string.server_generic_error_on_token_login)

                                            AlertDialogManager.showFullScreenErrorDialog(
                                                requireActivity(),
                                                R.string.server_generic_error_title,
                                                message,
                                                R.string.generic_close,
                                                null,
                                                R.string.retry,
                                                { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                                                "1013"
                                            )
                                        }
                                        400 -> {
                                            val gson = Gson()
                                            // runCatching turns malformed JSON into null, which
                                            // falls through to the generic dialog branch.
                                            val responseError: ErrorResponse? = runCatching {
                                                gson.fromJson(
                                                    errorBody,
                                                    ErrorResponse::class.java
                                                )
                                            }.getOrNull()
                                            // Only this specific server description produces an
                                            // inline error. Every other 400 produces the generic
                                            // full-screen dialog plus a crash log.
                                            if (responseError?.error_description == ErrorCodes.INVALID_PHONE_NUMBER.toString())
                                                setError(getString(R.string.fake_num_registration_error) + ". [" + getString(R.string.error_code_text) + " 1016]")
                                            else {
                                                // The wait interval comes from preferences, or from
                                                // a string resource when that key is absent. It is
                                                // formatted together with the support address into
                                                // the generic message.
                                                val timeInterval: String =
                                                    SharedPreferenceManager.get()
                                                        .getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                                        ?: getString(R.string.generic_error_default_time_interval)
                                                val message = String.format(
                                                    getString(R.string.generic_error_message),
                                                    timeInterval,
                                                    getString(R.string.support_mail)
                                                )

                                                AlertDialogManager.showFullScreenErrorDialog(
                                                    requireActivity(),
                                                    R.string.server_generic_error_title,
                                                    message,
                                                    R.string.generic_close,
                                                    null,
                                                    R.string.retry,
                                                    { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                                                    "1000"
                                                )

                                                CrashlyticsManager.sendLogForGenericError(
                                                    it,
                                                    "902",
                                                    "RC_ERR_400_GEN"
                                                )
                                            }
                                        }
                                        else -> {
                                            val timeInterval: String =
                                                SharedPreferenceManager.get()
                                                    .getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                                    ?: getString(R.string.generic_error_default_time_interval)
                                            val message = String.format(
                                                getString(R.string.generic_error_message),
                                                timeInterval,
                                                getString(R.string.support_mail)
                                            )

                                            AlertDialogManager.showFullScreenErrorDialog(
                                                requireActivity(),
                                                R.string.server_generic_error_title,
                                                message,
                                                R.string.generic_close,
                                                null,
                                                R.string.retry,
                                                { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                                                "1000"
                                            )

                                            CrashlyticsManager.sendLogForGenericError(
                                                it,
                                                "902",
                                                "RC_ERR_GEN"
                                            )
                                        }
                                    }
                                } else {
                                    // A 4xx or 5xx response without a body is handled like the
                                    // generic case but is logged with its own tag.
                                    val timeInterval: String =
                                        SharedPreferenceManager.get()
                                            .getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                            ?: getString(R.string.generic_error_default_time_interval)
                                    val message = String.format(
                                        getString(R.string.generic_error_message),
                                        timeInterval,
                                        getString(R.string.support_mail)
                                    )

                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        message,
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                                        "1000"
                                    )

                                    CrashlyticsManager.sendLogForGenericError(
                                        it,
                                        "902",
                                        "RC_ERR_NO_BODY"
                                    )

                                }
                            } else {
                                // For non-HTTP failures connectivity is checked again. This picks
                                // the generic dialog when online and the no-connection dialog when
                                // offline.
                                if (OSUtils.hasInternetConnection(context)){
                                    val timeInterval: String =
                                        SharedPreferenceManager.get()
                                            .getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                            ?: getString(R.string.generic_error_default_time_interval)
                                    val message = String.format(
                                        getString(R.string.generic_error_message),
                                        timeInterval,
                                        getString(R.string.support_mail)
                                    )
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        message,
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                                        "1000"
                                    )
                                } else {
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.no_connection_alert_title,
                                        getString(R.string.no_connection_alert_desc_for_login),
                                            R.string.generic_close, null, R.string.retry,
                                        { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                                        "1001"
                                    )
                                }

                                // Logged for every non-HTTP failure, including the offline case.
                                CrashlyticsManager.sendLogForGenericError(
                                    it,
                                    "902",
                                    "RC_ERR_GEN"
                                )
                            }
                        })
            )
        } else {
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                R.string.no_connection_alert_title,
                getString(R.string.no_connection_alert_desc_for_login),
                    R.string.generic_close, null, R.string.retry,
               { checkCaptchaAndProceed(phoneNumberWithPrefix) },
                "1001"
            )
        }
    }

    /**
     * A null token tells requestNewPinCode that no reCAPTCHA was performed.
     */
    private fun proceedWithoutValidation() {
        checkConnectionAndProceed(null)
    }

    private fun checkConnectionAndProceed(token: String?) {
        // The elvis operator binds looser than +, so when prefixText is null the prefix becomes
        // "+" followed by the calling code for countryIsoCode, for example "IT" gives "+39". An
        // invalid number shows an inline error and sends nothing.
        if (!FormatUtil.phoneNumberValidWithPhoneNumLib(phoneNumberWithPrefix.toString(), prefixText ?: "+" + PhoneNumberUtil.createInstance(context).getCountryCodeForRegion(countryIsoCode), activity)) {
            setError(getString(R.string.phone_number_invalid) + ". [" + getString(R.string.error_code_text) + " 1008]")
        } else {
            // Clears any earlier inline error before the request goes out.
            setError(null)
            requestNewPinCode(token)
        }
    }

    @SuppressLint("CheckResult")
    private fun validateCaptchaAndProceed(apiKey: String) {
        // Runs the SafetyNet reCAPTCHA challenge with the site key sent by the server.
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(apiKey)
            .addOnSuccessListener { response ->
                val tokenResult = response.tokenResult
                // An empty token only logs the success event and does not request a PIN.
                if (tokenResult!!.isNotEmpty()) {
                    checkConnectionAndProceed(tokenResult)
                }
                // The event log and the unauthenticated event upload run after every successful
                // verification, whether or not the token was empty.
                EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_SUCCESS, ReCaptchaData(null, phoneNumberWithPrefix))
                HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
            }
            .addOnFailureListener { e ->
                if (e is ApiException) {
                    Log.e(
                        "SignUpStep1Fragment",
                        "Error: " + CommonStatusCodes.getStatusCodeString(e.statusCode)
                    )
                    EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(CommonStatusCodes.getStatusCodeString(e.statusCode), phoneNumberWithPrefix))
                    HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
                } else {
                    Log.e("SignUpStep1Fragment", "Error: " + e.message)
                    EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(e.message, phoneNumberWithPrefix))
                    HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
                }
                // Every failure ends in a dialog whose retry restarts from the server status
                // check, not from the challenge itself.
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.server_generic_error_title,
                    getString(R.string.login_recaptcha_sdk_failure),
                    R.string.generic_close, null, R.string.retry,
                    { checkCaptchaAndProceed(phoneNumberWithPrefix.toString()) },
                    "1017"
                )
            }
    }

    @SuppressLint("CheckResult")
    private fun loginWithCredentials(phoneNumberWithPrefix: String, pinCode: String) {
        // Clears the inline error before each attempt.
        setError(null)
        if (OSUtils.hasInternetConnection(context)) {
            // A number that local storage has never logged in with counts as a first login. The
            // same flag goes to the server and to the success handler.
            val firstLogin = !UserDAO.checkLoggedWithPhoneNumb(phoneNumberWithPrefix)
            disposables.add(
                SmartVendingClient.loginWithCredentials(requireContext(),
                    phoneNumberWithPrefix,
                    pinCode,
                    hasNfc,
                    firstLogin,
                    false,
                    PhoneNumberUtil.createInstance(context).getRegionCodeForCountryCode(prefixText.toString().substring(1).toInt()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { listener?.setLoading(true) }
                        .doOnTerminate { listener?.setLoading(false) }
                        .doOnError { listener?.setLoading(false) }
                        .subscribe(
                                { dataKeeper ->
                                    checkRecoveryTransactionsAndProceed(
                                        dataKeeper,
                                        pinCode,
                                        firstLogin
                                    ) { loginResponse, code, isFirst ->
                                        handleLoginSuccess(loginResponse, code, isFirst)
                                    }
                                }, {
                            it.printStackTrace()
                            // Drops the built PIN so the next click rebuilds it from the cells.
                            this.password = ""
                            // A 503 shows a dialog with no retry action. Every other error goes to
                            // the base-class handleLoginException.
                            if (it is HttpException && it.code() == 503) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    getString(R.string.server_generic_error_on_token_login),
                                        R.string.generic_close, null, null, null,
                                    "1013"
                                )
                            } else {
                                handleLoginException(it)
                            }
                            // The cells are marked as wrong for any login failure, including the
                            // 503 case.
                            errorEditText()
                        })
            )
        } else {
            // An offline device never sends the request and sees the no-connection screen.
            showNoConnectionFullScreenForLogin(null, "1001")
        }
    }

    @SuppressLint("CheckResult")
    private fun loginWithCredentialsFromEmailIntent(phoneNumberWithPrefix: String, pinCode: String, countryIsoCode: String) {
        setError(null)
        if (OSUtils.hasInternetConnection(context)) {
            val firstLogin = !UserDAO.checkLoggedWithPhoneNumb(phoneNumberWithPrefix)
            disposables.add(
                SmartVendingClient.loginWithCredentials(requireContext(),
                    phoneNumberWithPrefix,
                    pinCode,
                    hasNfc,
                    firstLogin,
                    false, countryIsoCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { listener?.setLoading(true) }
                        .doOnTerminate { listener?.setLoading(false) }
                        .doOnError { listener?.setLoading(false) }
                        .subscribe(
                                { dataKeeper ->
                                    checkRecoveryTransactionsAndProceed(
                                        dataKeeper,
                                        pinCode,
                                        firstLogin
                                    ) { loginResponse, code, isFirst ->
                                        handleLoginSuccess(loginResponse, code, isFirst)
                                    }
                                }, {
                            it.printStackTrace()
                            this.password = ""
                            if (it is HttpException && it.code() == 503) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    getString(R.string.server_generic_error_on_token_login),
                                    R.string.generic_close, null, null, null,
                                    "1013"
                                )
                            } else {
                                handleLoginException(it)
                            }
                            errorEditText()
                        })
            )
        } else {
            showNoConnectionFullScreenForLogin(null, "1001")
        }
    }

    internal fun handleLoginSuccess(loginResponse: LoginWithOAuth2Response, code: String, firstLogin: Boolean) {
        // All three controls are disabled so no second login or resend can start while the
        // response is processed. Nothing in the shown code re-enables them.
        loginButton.isEnabled = false
        sendNewPinText.isEnabled = false
        showPassword.isEnabled = false

        // if the additionalData is not ok, we do not enter in the app
        if (!AdditionalDataUtils.checkAdditionalData(loginResponse.additionalData, requireContext())) {
            // Failing the additionalData check closes the whole task, and no user data is saved.
            requireActivity().finishAndRemoveTask()
            return
        }

        if (loginResponse.additionalResult != null) {
            Log.i(TAG, "additionalResult ${loginResponse.additionalResult}")
            // Decodes the Base64 value and reads its first two characters as an integer. The
            // decoded text must have at least two characters, both digits, or substring or toInt
            // throws.
            val base64input = loginResponse.additionalResult
            val data = Base64.decode(base64input, Base64.DEFAULT)
            val textDecoded = String(data).substring(0, 2)

            // if the first two decoded digits form an even number, we do the check with Integrity
            if (textDecoded.toInt() % 2 == 0) {
                val context = appContext
                // When appContext is null, neither path runs and the login stops here.
                context?.let {
                    // Continuing after the integrity check is left to the
                    // HandleLoginSuccessCallback built from this fragment, the response, the flag
                    // and the code.
                    IntegrityManager(it, base64input, HandleLoginSuccessCallback(this, it, loginResponse, firstLogin, code), loginResponse.sequence)
                }
            } else {
                Log.i(TAG, "additionalResult check failed, proceed with flat login procedure")
                performLogin(loginResponse, firstLogin, code)
            }
        } else {
            Log.i(TAG, "additionalResult is null, proceed with flat login procedure")
            performLogin(loginResponse, firstLogin, code)
        }
    }

    /**
     * Stores the response on the fragment, registers the push token, and saves user data while a
     * Realm instance is open. The finally block closes that instance even if a step throws.
     */
    internal fun performLogin(response : LoginWithOAuth2Response, firstLogin : Boolean, code : String) {
        this.response = response
        this.isFirstLogin = firstLogin

        AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingLogin("phone")
        PushNotificationManager.sendPushTokenToServer(requireContext())


        val realm = Realm.getDefaultInstance()

        try {
            // Check if user has already a wallet
            UserWalletDAO.getCurrentWallet(realm)?.let {
                response.userProfile.wallets.forEach { _ ->
                    response.userProfile.wallets.forEach { userWallet ->
                        if (userWallet.walletBrand == it.walletBrand) {
                            AnalyticsManager.getInstance(context).logFirebaseSetPropertiesAfterToken(
                                userWallet.walletMainOfficeCod ,
                                response.userProfile.userPrivacy.isPersonalDataElaboration.toString(),
                                response.userProfile.userPrivacy.isPromotionalCommunication.toString()
                            )
                        }
                    }
                }
            }
            SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
            SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)

            // clear last user Picasso cache
            val cacheUri = Uri.parse("https://api.example:443/smart-vending-webapp/rest/oauth2/app-service/" + response.userProfile.profileImgLink)
            // Removes the cached entry for the profile image URI, so the next load fetches the
            // image again instead of showing the previous user's picture.
            Picasso.get().invalidate(cacheUri)

            val userId = response.userProfile.userId.toString()
            // The wallet prefix regex is kept both in memory and in preferences, under the same
            // value.
            BleConnectionRegex.value = response.userProfile.walletPrefixesRegex
            SharedPreferenceManager.get().save("LAST_MULTI_WALLET_REGEX", response.userProfile.walletPrefixesRegex)
            // let's save all the user data
            UserDAO.saveUserFirstLoginData(response.userProfile,
                code,
                response.accessToken,
                response.refreshToken,
                response.expiresIn,
                response.qrCodeEnabled,
                response.servicesPriority, response.accountDeletionThreshold)
            UserDAO.updateUserDataAfterLogin(response)

            // The backup is sent only when a user is logged in and the server sets
            // forceSendLocalDb. userId must be present and numeric.
            if (UserDAO.isUserLoggedIn() && response.userProfile.forceSendLocalDb == true)
                sendDBBackUpToServer(response.userProfile.userId!!.toInt(), hasNfc)

            EventsLog.logEvent(
                LoggableEvents.Events.APP_INIT,
                AppInitData(false, false, null, null, SmartVendingApplication.startCheckEnv)
            )

            // Navigation starts inside the try block, so the Realm instance closes only after this
            // call returns.
            proceedWithNavigation(response, userId, firstLogin)

        } finally {
            realm.close()
        }
    }

    fun proceedWithNavigation(loginResponse : LoginWithOAuth2Response, userId: String, firstLogin: Boolean) {
        // Picks the next screen from the server's registration status. Any status not listed falls
        // to the else branch and shows a generic error.
        when (loginResponse.userProfile.registrationStatus) {
            "USER_INFO_NOT_CONFIRMED" -> {
                // Users who must set a custom PIN go to UpdateUserPinActivity with back navigation
                // disabled. onActivityResult then continues to email confirmation.
                if (loginResponse.userProfile.hasToInsertCustomPinCode()) {
                    startActivityForResult(Intent(requireContext(), UpdateUserPinActivity::class.java).apply {
                        putExtra("disableBackNavigation", true)
                    }, 1)
                } else {
                    goToConfirmEmailActivity(userId)
                }
            }
            "ONBOARDING_CREATE_WALLET" -> goToOnBoardingCreateSingleWalletActivity()
            "ONBOARDING_LEGAL_CONTENT" -> goToOnBoardingLegalContentActivity()
            "REGISTRATION_COMPLETED" -> {
                // Only a completed registration clears old transactions and logs the login event
                // before opening the main page.
                cleanOldTransaction()
                sendEventLogOnLogin(hasNfc)


                goToMainPageActivity(loginResponse.userProfile.userPrivacy,
                    firstLogin,
                    loginResponse.userProfile.newUser,
                    loginResponse.profileCompleteAction, loginResponse.userProfile.hasToInsertCustomPinCode())
            }
            else -> {
                Log.w(TAG, "Registration status not handled.")
                showFullScreenGenericError()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK continues. The user id is read from local storage,
        // where performLogin saved it, because the response is not available here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val userId = UserDAO.getUserId()
            goToConfirmEmailActivity(userId)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestNewPinCode(token: String?) {

            if (OSUtils.hasInternetConnection(context)) {
                // With a prefix, "+33" becomes 33 and then region "FR". Without a prefix, as in
                // the email path, countryIsoCode is used as it is.
                val prefix: String = prefixText?.let { PhoneNumberUtil.createInstance(context).getRegionCodeForCountryCode(it.substring(1).toInt()) } ?: countryIsoCode.toString()
                disposables.add(
                    SmartVendingClient.sendNewPin(requireContext(), phoneNumberWithPrefix.toString(), prefix, token)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe { listener?.setLoading(true) }
                            .doOnTerminate { listener?.setLoading(false) }
                            .doOnError { listener?.setLoading(false) }
                            .onErrorComplete { throwable -> throwable is HttpException && throwable.code() == 204 }
                            .subscribe(
                                { response: NewVerificationCodeResponse ->
                                    if (response.result == "ko") {
                                        if (!response.message.isNullOrEmpty())
                                            if (response.message == "RECAPTCHA_ERROR") {

                                                AlertDialogManager.showFullScreenErrorDialog(
                                                    requireActivity(),
                                                    R.string.login_denied_title,
                                                    getString(R.string.login_denied_desc),
                                                    R.string.generic_close, null, R.string.retry,
                                                    { checkCaptchaAndProceed(phoneNumberWithPrefix.toString()) },
                                                    "1019"
                                                )

                                            } else {
                                                // No space is added before the code, so a message
                                                // "X" with errorCode 7 becomes "X[" followed by the
                                                // error-code label, then "7]".
                                                val errorMessage: String = response.message + "[" + getString(R.string.error_code_text) + response.errorCode + "]"
                                                setError(errorMessage)
                                            }
                                    } else {
                                        // When the PIN was sent by email, the user is sent to
                                        // UpdateUserPinActivity with the prefix, number and masked
                                        // email bundled under "userInfo".
                                        if (response.isPinCodeSentByEmail) {
                                            val editIntent = Intent(requireContext(), UpdateUserPinActivity::class.java).apply {
                                                AnalyticsManager.getInstance(requireContext()).logFirebaseNewUnlockCodeRequested("email")
                                                putExtra("FROM_SECURITY", "FROM_SECURITY")
                                                putExtra("userInfo", bundleOf(
                                                    "prefix" to prefixText,
                                                    "phoneNumber" to phoneNumberWithPrefix,
                                                    "maskedMail" to response.userEmail
                                                ))
                                            }
                                            startActivity(editIntent)
                                        } else {
                                            AnalyticsManager.getInstance(requireContext()).logFirebaseNewUnlockCodeRequested("phone")
                                            // The validity hours are formatted into the notice
                                            // when the server provides them. Otherwise a fixed
                                            // message without a duration is shown.
                                            if (response.pinCodeValidityHours != null) {
                                                val message = String.format(getString(R.string.pin_code_with_validity_message), response.pinCodeValidityHours)

                                                AlertDialogManager.showNewAlertDialog(
                                                    requireActivity(),
                                                    Alert.SimpleWithMessage(R.string.notice_dialog_title,
                                                        message,
                                                        R.string.generic_got_it_button,
                                                        {},
                                                        null,
                                                        {})
                                                )
                                            } else {
                                                AlertDialogManager.showNewAlertDialog(
                                                    requireActivity(),
                                                    Alert.SimpleWithMessage(R.string.notice_dialog_title,
                                                        getString(R.string.pin_code_with_no_validity_message),
                                                        R.string.generic_got_it_button,
                                                        {},
                                                        null,
                                                        {})
                                                )
                                            }
                                        }
                                    }
                                }, { throwable ->
                                    throwable.printStackTrace()
                                    // 404 and 400 become inline errors and 503 shows the
                                    // service-unavailable alert. Any other error picks the generic
                                    // or no-connection dialog by rechecking connectivity, then
                                    // sends a crash log.
                                    if (throwable is HttpException && throwable.code() == 404) {
                                        val errorMessage = getString(R.string.login_invalid_pin_or_phone_number) + " [" + getString(R.string.error_code_text)  + " 1018]"
                                        setError(errorMessage)
                                    } else if (throwable is HttpException && throwable.code() == 400) {
                                        val errorMessage = getString(R.string.fake_num_registration_error) + ". [" + getString(R.string.error_code_text) + " 1022]"
                                        setError(errorMessage)
                                    } else if (throwable is HttpException && throwable.code() == 503) {
                                        showServiceUnavailableFullscreenAlert()
                                    } else {
                                        if (OSUtils.hasInternetConnection(context)){
                                            val timeInterval: String =
                                                SharedPreferenceManager.get()
                                                    .getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                                    ?: getString(R.string.generic_error_default_time_interval)
                                            val message = String.format(
                                                getString(R.string.generic_error_message),
                                                timeInterval,
                                                getString(R.string.support_mail)
                                            )

                                            AlertDialogManager.showFullScreenErrorDialog(
                                                requireActivity(),
                                                R.string.server_generic_error_title,
                                                message,
                                                R.string.generic_close, null, R.string.retry,
                                                { checkCaptchaAndProceed(phoneNumberWithPrefix.toString()) },
                                                "1000"
                                            )
                                        } else {
                                            AlertDialogManager.showFullScreenErrorDialog(
                                                requireActivity(),
                                                R.string.no_connection_alert_title,
                                                getString(R.string.no_connection_alert_desc_for_login),
                                                R.string.generic_close, null, R.string.retry,
                                                { checkCaptchaAndProceed(phoneNumberWithPrefix.toString()) },
                                                "1001"
                                            )
                                        }

                                        CrashlyticsManager.sendLogForGenericError(
                                            throwable,
                                            "903",
                                            "GPC_ERR"
                                        )
                                    }
                                }
                            ) {
                                // Runs only when the request completes without a value, including
                                // the swallowed 204.
                                subtitleText.text = getString(R.string.pincode_signup_with_email_subtitle)
                            }
                )
            } else {
                showNoConnectionFullScreenForLogin(null, "1001")
            }
    }

    /**
     * An error is shown in the error text. Null or empty hides it with INVISIBLE, which keeps its
     * layout space so the cells do not shift.
     */
    override fun setError(error: String?) {
        if (!error.isNullOrEmpty()) {
            errorText.text = error
            errorText.visibility = View.VISIBLE
        } else {
            errorText.text = ""
            errorText.visibility = View.INVISIBLE
        }
    }

    /**
     * True only when every cell has at least one character. For an empty list all() is vacuously
     * true.
     */
    private fun refreshButtonState(): Boolean {
        return pinEditArray.all {
            it.editableText?.isNotEmpty() == true
        }
    }

    /**
     * Each setText runs the watcher callbacks, which recompute the login button state.
     */
    fun clearPinInput() {
        pinEditArray.forEach {
            it.setText("")
        }
    }

    // ----------------------------------
    // Listeners
    // ----------------------------------
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        // Captures the text before the edit, so afterTextChanged can compare the new last
        // character against it.
        numTemp = charSequence.toString()
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Recomputed on every change, so the button follows the cells even when afterTextChanged
        // returns early.
        loginButton.isEnabled = refreshButtonState()
    }

    /**
     * Keeps one character per cell and moves focus forward. return inside the inline forEach exits
     * the whole method, which skips the refresh at the end.
     */
    override fun afterTextChanged(editable: Editable?) {
        var isPrevious: Boolean

        pinEditArray.indices.forEach { index ->
            if (editable === pinEditArray[index].editableText) {
                if (editable.isNullOrBlank()) return

                // Example: a cell holding "3" becomes "37" when "7" is typed after it. "7" differs
                // from numTemp, so the cell is set to "7". Typing before it gives "73", whose last
                // char equals "3", so "7" is kept.
                if (editable.length >= 2) { // cell already filled: keep a single digit
                    val delete = editable.substring(editable.length - 1, editable.length)
                    isPrevious = delete != numTemp

                    if (!isPrevious) {
                        // setText here starts the watcher again with a single character, so that
                        // nested call advances focus to the next cell.
                        pinEditArray[index].setText(editable.substring(0, editable.length - 1))
                    } else {
                        pinEditArray[index].setText(delete)
                    }
                } else {
                    // A single character in any cell but the last moves focus to the next cell
                    // with the cursor at its end.
                    if (index != pinEditArray.size - 1) {
                        pinEditArray[index + 1].requestFocus()
                        pinEditArray[index + 1].setSelection(pinEditArray[index + 1].length())
                        pinEditArray[index].setBackgroundResource(R.drawable.pin_entry_grey)
                        pinEditArray[index].clearFocus()
                        return
                    } else {
                        // Filling the last cell hides the keyboard and leaves no cell focused.
                        requireActivity().hideKeyboard()
                        pinEditArray[pinEditArray.size - 1].clearFocus()
                        pinEditArray[index].setBackgroundResource(R.drawable.pin_entry_grey)
                    }
                }
            }
        }

        // Reached only when no cell path returned early, for example after the last cell was
        // filled.
        loginButton.isEnabled = refreshButtonState()
    }

    fun clearInputs() {
    }

    companion object {

        /**
         * Tag used for every Log call in this fragment.
         */
        const val TAG = "LoginStep2Fragment"

        // RC
        const val SELECT_PREFIX_RC = 64

        // BUNDLE
        private const val HAS_NFC_KEY = "HAS_NFC_KEY"
        private const val PHONE_NUMBER_WITH_PREFIX = "PHONE_NUMBER_WITH_PREFIX"
        private const val PREFIX = "PREFIX"

        private const val HIDE_CHAR = "*"
        private const val SHOW_PINCODE = "SHOW_PINCODE"

        /**
         * Used for the typed-PIN flow. No pinCode is stored, so passwordFromIntent stays null and
         * the login button submits the cells.
         */
        fun newInstance(hasNfc: Boolean, prefix: String, phoneNumberWithPrefix : String, showPincode : Boolean) : LoginStep2Fragment {
            return LoginStep2Fragment().apply {
                arguments = Bundle().apply {
                    putBoolean(HAS_NFC_KEY, hasNfc)
                    putString(PHONE_NUMBER_WITH_PREFIX, phoneNumberWithPrefix)
                    putString(PREFIX, prefix)
                    putBoolean(SHOW_PINCODE, showPincode)
                }
            }
        }

        @JvmStatic
        fun newInstanceFromEmail(hasNfc: Boolean, phoneNumberWithPrefix: String, countryIsoCode: String, pinCode: String) : LoginStep2Fragment {
            return LoginStep2Fragment().apply {
                arguments = Bundle().apply {
                    putBoolean(HAS_NFC_KEY, hasNfc)
                    putString(PHONE_NUMBER_WITH_PREFIX, phoneNumberWithPrefix)
                    putString("countryIsoCode", countryIsoCode)
                    putString("pinCode", pinCode)
                }
            }
        }
    }
}
