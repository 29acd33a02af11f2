/*
 * Runs the first sign-up step. It collects a birth date (the age must be at least 16), a phone
 * number with a country dialing prefix, and acceptance of the terms and privacy switches, then
 * registers the number with the backend. The confirm button calls checkCaptchaAndProceed, which
 * asks the server whether reCAPTCHA is active. If it is, SafetyNet's verifyWithRecaptcha supplies
 * a token; otherwise the token is null. checkConnectionAndProceed then sends the request through
 * either userRegistration or completeFbRegistration, chosen by the isRegistration argument. The
 * prefix and flag come from SelectCountryCodeActivity via onActivityResult and the TMP_COUNTRY_*
 * preferences read in onResume. refreshButtonState re-gates the button after every date, switch or
 * text change.
 */
package signUpStep1

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.binaryfork.spanny.Spanny
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.Gson
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSignUpStep1Binding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.accessibility.SmartVendingAccessibilityManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.manager.network.http.errors.ErrorResponse
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel
import com.renrafen.vending.ui.activity.SelectCountryCodeActivity
import com.renrafen.vending.ui.fragment.BaseFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.CountryCodeModel
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.custom.CustomTypefaceSpan
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.ui.widget.dialogs.DatePickerEditProfileDialog
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.WidgetUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ReCaptchaData
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.RecaptchaResponse
import com.renrafen.vending.util.network.models.SetPhoneNumberResponse
import com.renrafen.vending.util.network.models.UserRegistrationResponse

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import retrofit2.HttpException

/**
 * Expects its host Activity to implement SignUpStep1Listener. If it does not, listener stays null
 * and every loading toggle, link tap and navigation callback is skipped without error.
 */
class SignUpStep1Fragment : BaseFragment() {

    companion object {

        const val TAG = "SignUpStep1Fragment"

        /**
         * Request code passed to startActivityForResult for the country picker; onActivityResult
         * reacts only to this value.
         */
        const val SELECT_PREFIX_RC : Int = 64

        /**
         * Argument keys written by newInstance. onCreate reads IS_REGISTRATION_KEY,
         * retrieveBirthDate reads BIRTH_DATE_KEY, and completeFbRegistration reads the id and
         * token keys.
         */
        private const val IS_REGISTRATION_KEY : String = "IS_REGISTRATION_KEY"
        private const val USER_ID_KEY : String = "USER_ID_KEY"
        private const val ACCESS_TOKEN_KEY : String = "ACCESS_TOKEN_KEY"
        private const val FB_ACCESS_TOKEN_KEY : String = "FB_ACCESS_TOKEN_KEY"
        private const val FB_ID_KEY : String = "FB_ID_KEY"
        private const val BIRTH_DATE_KEY : String = "BIRTH_DATE_KEY"

        /**
         * @param isRegistration if true user is registrating with SP credentials
         *                       if false user is registrating from FB
         * */
        @JvmStatic
        fun newInstance(
            isRegistration : Boolean,
            birthDate : Long? = null,
            userId : String? = null,
            accessToken : String? = null,
            fbAccessToken : String? = null,
            fbId : String? = null,
            ): SignUpStep1Fragment {
            // Null strings are stored as null and later read back with an "" fallback. The birth
            // date is stored only when non-null, so retrieveBirthDate can use -1 as its "absent"
            // default; a birthDate of exactly -1 ms would therefore be treated as missing.
            val fragment = SignUpStep1Fragment()
            val args = Bundle()
            args.putBoolean(IS_REGISTRATION_KEY, isRegistration)
            args.putString(USER_ID_KEY, userId)
            args.putString(ACCESS_TOKEN_KEY, accessToken)
            args.putString(FB_ACCESS_TOKEN_KEY, fbAccessToken)
            args.putString(FB_ID_KEY, fbId)
            birthDate?.let {
                args.putLong(BIRTH_DATE_KEY, it)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding : FragmentSignUpStep1Binding? = null
    /**
     * Non-null view accessor. It throws if used while _binding is null, i.e. before onCreateView
     * has run; PhoneNumberWatcher and setError depend on it.
     */
    private val binding get() = _binding!!

    private lateinit var toolbar : Toolbar
    private lateinit var errorText : TextView

    private lateinit var birthDateContainer : View
    private lateinit var phoneNumberContainer : View
    private lateinit var promotionalTermsContainer : ConstraintLayout
    private lateinit var birthDateEdit : EditText
    private lateinit var phoneNumberEdit : EditText
    private lateinit var prefixText : TextView
    private lateinit var promoTionalTermsText : TextView
    private lateinit var termsText : TextView
    private lateinit var privacyText : TextView
    private lateinit var promotionalTermsSwitch : SwitchCompat
    private lateinit var termsSwitch : SwitchCompat
    private lateinit var privacySwitch : SwitchCompat
    private lateinit var confirmButton : Button
    /**
     * Assigned in onAttach only when the context implements SignUpStep1Listener, and cleared in
     * onDetach. All uses go through ?. so calls after detach do nothing.
     */
    internal var listener : SignUpStep1Listener? = null
    /**
     * true sends checkConnectionAndProceed to userRegistration; false sends it to
     * completeFbRegistration, which also needs the user id and tokens from the arguments.
     */
    private var isRegistration : Boolean = true
    /**
     * Updated only when validateBirthDate finds an age of 16 or more. An under-age pick leaves the
     * previous value, but isSixteenYearsOld then turns false and still blocks the button.
     */
    private var selectedBirthDate : Date? = null
    private var isSixteenYearsOld : Boolean = false
    private lateinit var birthDateTitle : TextView
    /**
     * Fixed dd/MM/yyyy pattern. Its output is handed to FormatUtil, which converts it to the
     * device format for display and to the DB format for the request.
     */
    private val dateFormat : SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    private lateinit var flagImg : TextView
    /**
     * Last dialing code and country display name returned by the picker. They restore the prefix
     * and flag when the picker is cancelled, and feed onResume once editTextCleared is true.
     */
    private var selectedCountry : String? = ""
    private var selectedName : String? = ""
    /**
     * Set to true after the first successful country pick. From then on, onCreateView and onResume
     * use the picked values instead of the device-locale defaults.
     */
    private var editTextCleared : Boolean = false

    /**
     * Re-enables touch on the activity, which the prefix and flag click handlers turn off before
     * launching the picker.
     */
    override fun onAttach(context : Context) {
        super.onAttach(context)
        if (context is SignUpStep1Listener) {
            listener = context
        }
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        ViewUtil.enableDisableTouchInView(requireActivity(), true)
    }

    /**
     * newInstance always writes the flag. When arguments are null, the default of true (the
     * standard registration path) is kept.
     */
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isRegistration = it.getBoolean(IS_REGISTRATION_KEY)
        }
    }

    /**
     * Chooses the prefix and flag source in order. First come the TMP_COUNTRY_* preferences when
     * both are non-empty; next the device defaults while no country has been picked; and last
     * selectedCountry and selectedName after a pick.
     */
    override fun onResume() {
        super.onResume()

        if(!SharedPreferenceManager.get()
                .getString("TMP_COUNTRY_CODE_SELECTED", "").isNullOrEmpty() &&
            !SharedPreferenceManager.get()
                .getString("TMP_COUNTRY_NAME_SELECTED","").isNullOrEmpty()){
            var countryCode = SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED","")
            var countryName = SharedPreferenceManager.get().getString("TMP_COUNTRY_NAME_SELECTED","")
            if (!countryCode.isNullOrEmpty()) {
                // Announces the restored code through the accessibility manager so screen-reader
                // users hear which prefix is active.
                SmartVendingAccessibilityManager.getInstance()
                    .tellAccessibilityText(getString(R.string.accessibility_country_code_selected) + countryCode, this.activity)
                prefixText.text = countryCode
                // getCountryCode resolves the display name back to a two-letter ISO code. When
                // nothing matches it returns null and the flag keeps its previous text.
                var code: String? = countryName?.let { getCountryCode(it) }
                if (code != null) {
                    // Builds a flag emoji from the ISO code by mapping each letter onto the
                    // Unicode regional indicator symbols, which start at U+1F1E6 for 'A'. The
                    // mapping assumes upper-case letters; both Locale.country and getISOCountries
                    // supply them.
                    if (code.isNotEmpty() && code.length == 2 && code[0].isLetter() && code[1].isLetter()) {
                        val codePointFirst = code.codePointAt(0)
                        val codePointSecond = code.codePointAt(1)
                        // Worked example: for "ES", 'E'-'A' = 4 gives 0x1F1EA and 'S'-'A' = 18
                        // gives 0x1F1F8. Character.toChars turns each value into a surrogate pair,
                        // and the two symbols together render as one flag.
                        val cp1 = codePointFirst - 'A'.toInt() + 0x1F1E6
                        val cp2 = codePointSecond - 'A'.toInt() + 0x1F1E6
                        val cp1Text = String(Character.toChars(cp1))
                        val cp2Text = String(Character.toChars(cp2))
                        val flag = cp1Text + cp2Text
                        flagImg.text = flag
                    } else {
                        // Placeholder shown when the code is not exactly two letters, for example
                        // an empty Locale country.
                        flagImg.text = "_"
                    }
                }
            }
        }
        else{
            if(!editTextCleared) {
                // The prefix comes from WidgetUtil, while the flag comes from
                // Locale.getDefault().country. These two sources are independent, so they can
                // disagree.
                val prefix = WidgetUtil.getCountryCodeFromIsoCode(this.activity)
                prefixText.text = prefix
                val code: String = Locale.getDefault().country
                if (code.isNotEmpty() && code.length == 2 && code[0].isLetter() && code[1].isLetter()) {
                    val codePointFirst = code.codePointAt(0)
                    val codePointSecond = code.codePointAt(1)
                    val cp1 = codePointFirst - 'A'.toInt() + 0x1F1E6
                    val cp2 = codePointSecond - 'A'.toInt() + 0x1F1E6
                    val cp1Text = String(Character.toChars(cp1))
                    val cp2Text = String(Character.toChars(cp2))
                    val flag = cp1Text + cp2Text
                    flagImg.text = flag
                } else {
                    flagImg.text = "_"
                }
            } else {
                // Re-applies the values stored by onActivityResult. That callback runs before
                // onResume, so returning from the picker lands here with the values just chosen.
                prefixText.text = selectedCountry
                val code: String? = selectedName?.let { getCountryCode(it) }
                if (code != null) {
                    if (code.isNotEmpty() && code.length == 2 && code[0].isLetter() && code[1].isLetter()) {
                        val codePointFirst = code.codePointAt(0)
                        val codePointSecond = code.codePointAt(1)
                        val cp1 = codePointFirst - 'A'.toInt() + 0x1F1E6
                        val cp2 = codePointSecond - 'A'.toInt() + 0x1F1E6
                        val cp1Text = String(Character.toChars(cp1))
                        val cp2Text = String(Character.toChars(cp2))
                        val flag = cp1Text + cp2Text
                        flagImg.text = flag
                    } else {
                        flagImg.text = "_"
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        // Binds every view field first. The lateinit fields must be set before setupListeners,
        // retrieveBirthDate or any onResume logic touches them.
        _binding = FragmentSignUpStep1Binding.inflate(inflater, container, false)
        toolbar = binding.toolbar
        errorText = binding.errorTxt
        prefixText = binding.prefixTxt
        phoneNumberEdit = binding.phoneNumberEdt
        birthDateContainer = binding.birthDateContainer
        phoneNumberContainer = binding.phoneNumberLayout
        promotionalTermsContainer = binding.promotionalTermsLayout
        birthDateEdit = binding.birthDateEdt
        promoTionalTermsText = binding.promotionalTermsTxt
        termsText = binding.termsTxt
        privacyText = binding.privacyTxt
        promotionalTermsSwitch = binding.promotionalTermsSwitch
        termsSwitch = binding.termsSwitch
        privacySwitch = binding.privacySwitch
        confirmButton = binding.confirmBtn
        birthDateTitle = binding.dateOfBirthTitle
        flagImg = binding.flagImg

        // On a fresh instance editTextCleared is false, so the device prefix is used. After a
        // pick, a recreated view reads the saved TMP_COUNTRY_CODE_SELECTED preference instead.
        if(!editTextCleared) {
            prefixText.text = WidgetUtil.getCountryCodeFromIsoCode(this.activity)
        } else {
            prefixText.text = SharedPreferenceManager.get().getString("TMP_COUNTRY_CODE_SELECTED", "")}

        // Always uses the device-locale flag at this point. onResume runs afterwards and may
        // replace it with the picked country's flag.
        val code: String = Locale.getDefault().country
        if (code.isNotEmpty() && code.length == 2 && code[0].isLetter() && code[1].isLetter()) {
            val codePointFirst = code.codePointAt(0)
            val codePointSecond = code.codePointAt(1)
            val cp1 = codePointFirst - 'A'.toInt() + 0x1F1E6
            val cp2 = codePointSecond - 'A'.toInt() + 0x1F1E6
            val cp1Text = String(Character.toChars(cp1))
            val cp2Text = String(Character.toChars(cp2))
            val flag = cp1Text + cp2Text
            flagImg.text = flag
        } else {
            flagImg.text = "_"
        }


        // Called after binding because validateBirthDate writes to birthDateEdit and calls
        // refreshButtonState, which reads the switches and prefix views.
        setupListeners()
        retrieveBirthDate()
        handlePromotionalTermsContainer()
        AnalyticsManager.getInstance(context).trackSignUpAccount(this.activity)
        return binding.root
    }

    /**
     * INVISIBLE keeps the promotional row's layout space while hiding it. Its switch still
     * triggers refreshButtonState but does not count toward enabling the button.
     */
    private fun handlePromotionalTermsContainer() {
        promotionalTermsContainer.visibility = View.INVISIBLE
    }

    private fun retrieveBirthDate() {
        // A pre-filled birth date goes through the same validation as a picked one, so an under-16
        // value shows the age error as soon as the view opens.
        arguments?.getLong(BIRTH_DATE_KEY, -1)?.takeIf { it != -1L }?.let { millis ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            validateBirthDate(calendar)
        }
    }

    /**
     * Clears the picked country from the preferences and CountryCodeModel, so a later visit to
     * this screen starts from the device defaults again. Only the toolbar back action calls it.
     */
    private fun restoreDefaults() {
        SharedPreferenceManager.get().save("TMP_COUNTRY_CODE_SELECTED", "")
        SharedPreferenceManager.get().save("TMP_COUNTRY_NAME_SELECTED", "")
        CountryCodeModel.code = ""
    }

    private fun setupListeners() {
        // Resets the stored country before navigating back, so the abandoned choice is not picked
        // up by onResume next time.
        toolbar.setNavigationOnClickListener {
            restoreDefaults()
            activity?.onBackPressed()
        }
        // Clearing the phone focus makes its focus listener grey that container, while the
        // birth-date container gets the highlighted border before the picker opens.
        val openDatepickerOnClick = View.OnClickListener {
            phoneNumberEdit.clearFocus()
            birthDateContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            openDatePicker()
        }
        birthDateContainer.setOnClickListener(openDatepickerOnClick)
        birthDateEdit.setOnClickListener(openDatepickerOnClick)
        // The whole submit flow starts here. The button is enabled only when refreshButtonState
        // has found every requirement met.
        confirmButton.setOnClickListener { checkCaptchaAndProceed() }
        // Each switch change recomputes whether the confirm button may be enabled.
        termsSwitch.setOnCheckedChangeListener { _, _ -> refreshButtonState() }
        promotionalTermsSwitch.setOnCheckedChangeListener {_, _ -> refreshButtonState()}
        privacySwitch.setOnCheckedChangeListener { _, _ -> refreshButtonState() }

        // Disables touch in the activity and starts the picker with SELECT_PREFIX_RC, so the
        // result arrives in onActivityResult.
        prefixText.setOnClickListener {
            ViewUtil.enableDisableTouchInView(this.requireActivity(), false)
            startActivityForResult(Intent(this.activity, SelectCountryCodeActivity::class.java), SELECT_PREFIX_RC)
        }

        // Same action as tapping the prefix; the flag is a second tap target for the picker.
        flagImg.setOnClickListener {
            ViewUtil.enableDisableTouchInView(this.requireActivity(), false)
            startActivityForResult(Intent(this.activity, SelectCountryCodeActivity::class.java), SELECT_PREFIX_RC)
        }

        // Each text change re-runs refreshButtonState through the watcher, which keeps the button
        // in step with phone number validity.
        phoneNumberEdit.addTextChangedListener(PhoneNumberWatcher(this))
        // Highlights the phone container while it has focus and greys it otherwise.
        // PhoneNumberWatcher installs an equivalent listener on every keystroke.
        phoneNumberEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                phoneNumberContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            else
                phoneNumberContainer.setBackgroundResource(R.drawable.bordered_grey_bg)
        }

        // LinkMovementMethod lets ClickableSpan taps reach the spans. The transparent highlight
        // colour suppresses the tap highlight on the two legal texts.
        termsText.movementMethod = LinkMovementMethod.getInstance()
        promotionalTermsSwitch.movementMethod = LinkMovementMethod.getInstance()
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        termsText.highlightColor = Color.TRANSPARENT
        privacyText.highlightColor = Color.TRANSPARENT

        // Link spans only forward to the host through listener; this fragment does no navigation
        // itself.
        val openTermsClickSpan : ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget : View) {
                listener?.onGoToTermsAndConditions()
            }
        }

        val openPrivacyClickSpan : ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget : View) {
                listener?.onGoToPrivacyPolicy()
            }
        }


        // Spanny builds "first text " followed by the last text styled with the primary colour, an
        // underline, the custom font and the click span. Only the appended part is tappable.
        var termsSpanny = Spanny("${getString(R.string.sign_up_first_terms_and_conditions_text)} ")
            .append(
                getString(R.string.sign_up_last_terms_and_conditions_text),
                ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
                UnderlineSpan(),
                CustomTypefaceSpan(R.font.gilroy_regular, context),
                openTermsClickSpan)
        termsText.text = termsSpanny

        var privacySpanny = Spanny("${getString(R.string.sign_up_first_privacy_policy_text)} ")
            .append(
                getString(R.string.sign_up_last_privacy_policy_text),
                ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
                UnderlineSpan(),
                CustomTypefaceSpan(R.font.gilroy_regular, context),
                openPrivacyClickSpan)
        privacyText.text = privacySpanny
    }

    private fun validateCaptchaAndProceed(recaptchaSiteKey : String) {
        // Shows the SafetyNet reCAPTCHA challenge with the site key supplied by the server in
        // checkCaptchaAndProceed.
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(recaptchaSiteKey)
            .addOnSuccessListener { response ->
                val userResponseToken = response.tokenResult
                // Registration continues only with a non-empty token. The success event and the
                // no-auth event are still sent when the token is empty.
                if (userResponseToken.isNotEmpty()) {
                    checkConnectionAndProceed(userResponseToken)
                }
                // The logged number is the prefix followed by the trimmed input, the same shape
                // sent in the registration request.
                val recaptchaResponsePhoneNumberWithPrefix = prefixText.text.toString() + phoneNumberEdit.text.toString().trim()
                EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_SUCCESS, ReCaptchaData(null, recaptchaResponsePhoneNumberWithPrefix))
                HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
            }
        .addOnFailureListener { e ->
            if (e is ApiException) {
                // ApiException carries a status code, which is turned into a readable name for the
                // log and event; any other exception logs its message instead.
                Log.e(TAG, "Error: " + CommonStatusCodes.getStatusCodeString(e.statusCode))
                val recaptchaErrorPhoneNumberWithPrefix = prefixText.text.toString() + phoneNumberEdit.text.toString().trim()
                EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(CommonStatusCodes.getStatusCodeString(e.statusCode), recaptchaErrorPhoneNumberWithPrefix))
                HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
            }
            else {
                Log.e(TAG, "Error: " + e.message)
                val recaptchaErrorPhoneNumberWithPrefix = prefixText.text.toString() + phoneNumberEdit.text.toString().trim()
                EventsLog.logEvent(LoggableEvents.Events.RECAPTCHA_ERROR, ReCaptchaData(e.message, recaptchaErrorPhoneNumberWithPrefix))
                HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
            }
            // Both failure kinds end in the same dialog. Retry restarts from
            // checkCaptchaAndProceed, so the server-side reCAPTCHA status is queried again rather
            // than reusing the old key.
            AlertDialogManager.showFullScreenErrorDialog(this.requireActivity(),
                R.string.server_generic_error_title,
                getString(R.string.server_generic_error_desc),
                R.string.generic_close, null,
                R.string.retry, { checkCaptchaAndProceed() }, "1017")
            }
    }

    private fun proceedWithoutValidation() {
        // A null token tells the registration calls that no reCAPTCHA was performed, because the
        // server reported it inactive.
        checkConnectionAndProceed(null)
    }

    private fun openDatePicker() {
        // The picker opens on the last valid birth date, or on today when none has been chosen
        // yet.
        val initialDate = Calendar.getInstance()
        selectedBirthDate?.let {initialDate.time = it}
        // The picker's year, month and day are copied straight into Calendar fields and then
        // validated. The current time of day is kept, which does not affect the age check.
        DatePickerFragmentDialog.newInstance({ _, year, month, dayOfMonth ->
            val tmpDate = Calendar.getInstance()
            tmpDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            tmpDate.set(Calendar.YEAR, year)
            tmpDate.set(Calendar.MONTH, month)
            validateBirthDate(tmpDate)
        }, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH)).apply {
            val color = ContextCompat.getColor(this@SignUpStep1Fragment.requireContext(), R.color.colorPrimary)

            // Future dates cannot be chosen because the maximum is the current moment.
            setMaxDate(System.currentTimeMillis())

            setCancelColor(color)
            setOkColor(color)
            setAccentColor(color)
            setTitle(this@SignUpStep1Fragment.getString(R.string.birthdayDialogTitle))
            setCancelText(R.string.generic_cancel_button)
            setOkText(R.string.ok)

            // Checks for an existing fragment with that tag so a double tap does not stack two
            // pickers.
            if(this@SignUpStep1Fragment.parentFragmentManager.findFragmentByTag(DatePickerEditProfileDialog.TAG) == null)
                show(this@SignUpStep1Fragment.parentFragmentManager, DatePickerEditProfileDialog.TAG)
        }
        // Opening the picker clears any shown error and restyles both fields as neutral, even
        // before a date is confirmed.
        setError(null)
    }

    private fun validateBirthDate(calendar : Calendar) {
        // The Calendar month is 0-based and is passed to FormatUtil.getAge unchanged. For example,
        // someone who turns 16 tomorrow is 15 today and is rejected.
        val age = FormatUtil.getAge(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // On success the field shows the date in device format, the valid date is stored, and the
        // container loses its highlight.
        if (age >= 16) {
            birthDateEdit.setText(FormatUtil.convertDateDBFormatToDeviceFormat(dateFormat.format(calendar.time), context))
            isSixteenYearsOld = true
            selectedBirthDate = calendar.time
            birthDateContainer.setBackgroundResource(R.drawable.bordered_grey_bg)
        } else {
            // An under-age date is still displayed so the user sees what was chosen. Only the flag
            // and the error block submission.
            birthDateEdit.setText(
                FormatUtil.convertDateDBFormatToDeviceFormat(
                    dateFormat.format(calendar.time),
                    context
                )
            )
            isSixteenYearsOld = false
            setError(getString(R.string.age_error_message))
        }
        // Runs in both branches so the button reflects the new age result at once.
        refreshButtonState()
    }

    private fun setError(error : String?) {
        // A null or empty error resets both the birth-date and phone fields to normal styling and
        // hides errorText. Note the birth-date container gets the highlighted border here, not the
        // grey one.
        if (error.isNullOrEmpty()) {
            //no error
            birthDateTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )
            birthDateContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            binding.phoneNumberTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )
            phoneNumberContainer.setBackgroundResource(R.drawable.bordered_primary_bg)
            errorText.visibility = View.GONE
            errorText.text = ""
        } else {
            // Every message shown through setError is reported to analytics under DATE_TEXT_FIELD,
            // including phone and server messages, since they share one error text view.
            logOnboardingError(error, "DATE_TEXT_FIELD")
            birthDateTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.errorText
                )
            )
            binding.phoneNumberTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.errorText
                )
            )
            // Both containers turn red together because errorText is shared by the age,
            // phone-number and server messages.
            birthDateContainer.setBackgroundResource(R.drawable.bordered_error_bg)
            phoneNumberContainer.setBackgroundResource(R.drawable.bordered_error_bg)
            errorText.visibility = View.VISIBLE
            errorText.text = error
        }
    }

    /**
     * Sends the message to AnalyticsManager along with fixed event and screen strings and the
     * given field name.
     */
    private fun logOnboardingError(message: String?, fieldName : String) {
        val analyticsManager = AnalyticsManager.getInstance(requireContext())
        analyticsManager.logFirebaseOnBoardingError(
            message,
            "onboarding_invite_code",
            "CallFriendReedeemCodeFragment",
            fieldName
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results are handled; any other request code is left to super.
        if (requestCode == SELECT_PREFIX_RC) {
            // On cancel the prefix and flag fall back to the last successful pick. If no pick has
            // happened, selectedCountry is "" and the prefix empties, which refreshButtonState
            // refills from the same value.
            if (resultCode == Activity.RESULT_CANCELED) {
                prefixText.text = selectedCountry
                var code: String? = selectedName?.let { getCountryCode(it) }
                if (code != null) {
                    if (code.isNotEmpty() && code.length == 2 && code.get(0).isLetter() && code.get(1).isLetter()) {
                        val codePointFirst = code.codePointAt(0)
                        val codePointSecond = code.codePointAt(1)
                        val cp1 = codePointFirst - 'A'.toInt() + 0x1F1E6
                        val cp2 = codePointSecond - 'A'.toInt() + 0x1F1E6
                        val cp1Text = String(Character.toChars(cp1))
                        val cp2Text = String(Character.toChars(cp2))
                        val flag = cp1Text + cp2Text
                        flagImg.text = flag
                    } else {
                        flagImg.text = "_"
                    }
                }
            }
            // The extras are copied even when empty, so a result with an empty code wipes the
            // previous selection without updating the prefix.
            if(data != null) {
                selectedCountry = data.getStringExtra("TMP_COUNTRY_CODE_SELECTED")
                selectedName = data.getStringExtra("TMP_COUNTRY_NAME_SELECTED")
                // A non-empty code is announced, shown as the prefix and turned into a flag. The
                // old phone number is then cleared because it belonged to the previous country.
                if (!selectedCountry.isNullOrEmpty()) {
                    SmartVendingAccessibilityManager.getInstance()
                        .tellAccessibilityText(getString(R.string.accessibility_country_code_selected) + selectedCountry, this.activity)
                    prefixText.text = selectedCountry
                    var code: String? = selectedName?.let { getCountryCode(it) }
                    if (code != null) {
                        if (code.isNotEmpty() && code.length == 2 && code.get(0).isLetter() && code.get(1).isLetter()) {
                            val codePointFirst = code.codePointAt(0)
                            val codePointSecond = code.codePointAt(1)
                            val cp1 = codePointFirst - 'A'.toInt() + 0x1F1E6
                            val cp2 = codePointSecond - 'A'.toInt() + 0x1F1E6
                            val cp1Text = String(Character.toChars(cp1))
                            val cp2Text = String(Character.toChars(cp2))
                            val flag = cp1Text + cp2Text
                            flagImg.text = flag
                        } else {
                            flagImg.text = "_"
                        }
                    }
                    // Clearing the text fires PhoneNumberWatcher, so refreshButtonState runs again
                    // with the new prefix.
                    phoneNumberEdit.text.clear()
                    // From here on, onResume and onCreateView take the prefix from the picked
                    // values rather than from the device defaults.
                    editTextCleared = true
                }
            }
        }
    }

    /**
     * Linear search over all ISO country codes, comparing each Locale's displayCountry in the
     * default locale with the given name. The name must therefore match exactly, in the device
     * language; for example, "Spain" on an English device returns "ES". It returns null when
     * nothing matches.
     */
    fun getCountryCode(country: String): String? {
        val isoCountries =
            Locale.getISOCountries()
        for (countryCode in isoCountries) {
            val locale = Locale("", countryCode)
            val countryName = locale.displayCountry
            if (countryName == country) {
                return countryCode
            }
        }
        return null
    }


    /**
     * Clears any shown error first. When offline it shows the no-connection screen, whose retry
     * repeats this call with the same token.
     */
    internal fun checkConnectionAndProceed(recaptchaToken : String?) {
        setError(null)
        if (OSUtils.hasInternetConnection(context)) {
            if (isRegistration)
                userRegistration(recaptchaToken)
            else
                completeFbRegistration(recaptchaToken)
        } else {
            showNoConnectionFullScreenForLogin({ checkConnectionAndProceed(recaptchaToken) }, "1001")
        }
    }

    /**
     * The prefix text is expected to be one leading character, such as "+", followed by digits.
     * For "+34", substring(1) gives "34", and libphonenumber maps 34 to the region "ES", which is
     * sent alongside the full number.
     */
    internal fun checkCaptchaAndProceed() {
        if (OSUtils.hasInternetConnection(context)) {
            PhoneNumberUtil.createInstance(context)
            // Asks the server whether reCAPTCHA is required for USER_REGISTRATION. The loading
            // indicator turns on at subscribe and off on success or error; the request runs on io
            // and the result is handled on the main thread.
            disposables.add(SmartVendingClient.getRecaptchaStatus(
                requireContext(),
                "USER_REGISTRATION",
                false,
                PhoneNumberUtil.createInstance(context).getRegionCodeForCountryCode(prefixText.text.toString().substring(1).toInt()),
                prefixText.text.toString() + phoneNumberEdit.text.toString().trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { listener?.setLoading(true) }
                .doOnSuccess { listener?.setLoading(false) }
                .doOnError { listener?.setLoading(false) }
                .subscribe({ result : RecaptchaResponse ->
                    if (result.status == "ACTIVE") {
                        result.recaptchaSiteKey?.let {
                            validateCaptchaAndProceed(it)
                        }
                    } else {
                        proceedWithoutValidation()
                    }
                }, { error: Throwable ->
                    error.printStackTrace()
                    // Error routing: 503 gives a retry dialog; 4xx without a body gives the
                    // generic dialog; 400 with a JSON body is checked for an invalid phone number;
                    // other 4xx go to handleRegistrationError; everything else gets the offline or
                    // generic dialog.
                    if (error is HttpException) {
                        if (error.code() == 503) {
                            AlertDialogManager.showFullScreenErrorDialog(
                                this.requireActivity(),
                                R.string.server_generic_error_title,
                                getString(R.string.server_generic_error_on_token_login),
                                R.string.generic_close, null,
                                R.string.retry, { checkCaptchaAndProceed() }, "1013")
                        } else if (error.code() in (400..499)) {
                            // A 4xx without a body cannot be classified, so the generic message
                            // and a Crashlytics log are used.
                            if (error.response()?.errorBody() == null) {
                                val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", "")
                                    ?: getString(R.string.generic_error_default_time_interval)
                                AlertDialogManager.showFullScreenErrorDialog(
                                    this.requireActivity(),
                                    R.string.server_generic_error_title,
                                    String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                                    R.string.generic_close, null,
                                    R.string.retry, { checkCaptchaAndProceed() }, "1000")
                                CrashlyticsManager.sendLogForGenericError(error, "902", "RC_ERR_NO_BODY")
                            } else if (error.code() == 400) {
                                val gson = Gson()
                                // errorBody().string() consumes the response body, so it is read
                                // only once here and then parsed as ErrorResponse JSON.
                                val errorBody = error.response()?.errorBody()?.string()
                                val errorResponse = gson.fromJson(errorBody, ErrorResponse::class.java)
                                // An invalid-number description becomes an inline error on the
                                // form instead of a full-screen dialog, so the user can correct
                                // the number.
                                if (errorResponse?.error_description == ErrorCodes.INVALID_PHONE_NUMBER.toString()) {
                                    setError(getString(R.string.fake_num_registration_error) + ". [" + getString(R.string.error_code_text) + " 1016]")
                                } else {
                                    val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                        ?: getString(R.string.generic_error_default_time_interval)
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        this.requireActivity(),
                                        R.string.server_generic_error_title,
                                        String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                                        R.string.generic_close, null,
                                        R.string.retry, { checkCaptchaAndProceed() }, "1000")
                                    CrashlyticsManager.sendLogForGenericError(error, "902", "RC_ERR_400_GEN")
                                }
                            } else {
                                // Every 4xx other than 400 goes through the shared status-code
                                // mapping.
                                handleRegistrationError(error)
                            }
                        } else {
                            // The connection is checked again after the failure to tell an offline
                            // device from a server problem. The Crashlytics log below is sent in
                            // both cases.
                            if (!OSUtils.hasInternetConnection(context)) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    this.requireActivity(),
                                    R.string.no_connection_alert_title,
                                    getString(R.string.no_connection_alert_desc_for_login),
                                    R.string.generic_close, null,
                                    R.string.retry, { checkCaptchaAndProceed() }, "1001")
                            } else {
                                val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", "")
                                    ?: getString(R.string.generic_error_default_time_interval)
                                AlertDialogManager.showFullScreenErrorDialog(
                                    this.requireActivity(),
                                    R.string.server_generic_error_title,
                                    String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                                    R.string.generic_close, null,
                                    R.string.retry, { checkCaptchaAndProceed() }, "1000")
                            }
                            CrashlyticsManager.sendLogForGenericError(error, "902", "RC_ERR_GEN")
                        }
                    } else {
                        if (!OSUtils.hasInternetConnection(context)) {
                            AlertDialogManager.showFullScreenErrorDialog(
                                this.requireActivity(),
                                R.string.no_connection_alert_title,
                                getString(R.string.no_connection_alert_desc_for_login),
                                R.string.generic_close, null,
                                R.string.retry, { checkCaptchaAndProceed() }, "1001")
                        } else {
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", "")
                                ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(
                                this.requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                                R.string.generic_close, null,
                                R.string.retry, { checkCaptchaAndProceed() }, "1000")
                        }
                        CrashlyticsManager.sendLogForGenericError(error, "902", "RC_ERR_GEN")
                    }

                })
            )
        } else {
            showNoConnectionFullScreenForLogin({ checkCaptchaAndProceed() }, "1001")
        }
    }

    internal fun userRegistration(recaptchaToken : String?) {
        // Builds the birth date and legal-acceptance data; acceptance is true only when both the
        // terms and privacy switches are on.
        val privacyData : UserPrivacyAndTermsModel = generateUserPrivacyForRequest()
        privacyData.setLegalContentAccepted(termsSwitch.isChecked && privacySwitch.isChecked)
        // The region is derived from the prefix digits in the same way as in
        // checkCaptchaAndProceed, and prefix is kept separately for the listener callback.
        val countryIso = PhoneNumberUtil.createInstance(context)
            .getRegionCodeForCountryCode(prefixText.text.toString().substring(1).toInt())
        val prefix = prefixText.text.toString()
        val phoneNumber = prefix + phoneNumberEdit.text.toString().trim()
        disposables.add(SmartVendingClient.userRegistration(
            requireContext(),
            phoneNumber,
            countryIso,
            privacyData, recaptchaToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { listener?.setLoading(true) }
            .doOnComplete { listener?.setLoading(false) }
            .doOnSuccess { listener?.setLoading(false) }
            .doOnError { listener?.setLoading(false) }
            .subscribe({ result : UserRegistrationResponse ->
                if (result.result == "ko") {
                    if (!result.message.isNullOrEmpty()) {
                        if (result.message == "RECAPTCHA_ERROR") {
                            AlertDialogManager.showFullScreenErrorDialog(
                                this.requireActivity(),
                                R.string.server_generic_error_title,
                                getString(R.string.login_recaptcha_sdk_failure),
                                R.string.generic_close, null,
                                R.string.retry, { checkCaptchaAndProceed() }, "1019")
                        } else {
                                setError(result.message + " [" + getString(R.string.error_code_text) + result.errorCode + "]")
                        }
                    }
                } else {
                    // Any result other than "ko" counts as success and hands the prefix, full
                    // number and SMS timeout to the host for the next step.
                    listener?.onRegistrationComplete(prefix, phoneNumber, result.smsGetTimeout)
                }
            }, { error : Throwable ->
                error.printStackTrace()
                // On 503, retry repeats the registration with the same token rather than
                // re-running the captcha.
                if (error is HttpException && error.code() == 503) {
                    AlertDialogManager.showFullScreenErrorDialog(
                        this.requireActivity(),
                        R.string.server_generic_error_title,
                        getString(R.string.server_generic_error_on_token_login),
                        R.string.generic_close, null,
                        R.string.retry, { userRegistration(recaptchaToken) }, "1013")
                } else if (error is HttpException && error.code() in (400..499) && (error.code() != 400 || error.response()?.errorBody() != null)) {
                    handleRegistrationError(error)
                } else {
                    val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                        ?: getString(R.string.generic_error_default_time_interval)
                    AlertDialogManager.showFullScreenErrorDialog(
                        this.requireActivity(),
                        R.string.server_generic_error_title,
                        String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                        R.string.generic_close, null,
                        R.string.retry, { userRegistration(recaptchaToken) }, "1000")
                    CrashlyticsManager.sendLogForGenericError(error, "902", "RC_ERR_GEN")
                }

            })
        )
    }

    /**
     * The birth date is set only when a valid one was chosen. Legal acceptance is set here and set
     * again by userRegistration with the same value.
     */
    private fun generateUserPrivacyForRequest() : UserPrivacyAndTermsModel {
        val privacyData = UserPrivacyAndTermsModel()
        selectedBirthDate?.let {
            privacyData.setDateOfBirth(FormatUtil.convertDateDeviceFormatToDBFormat(dateFormat.format(it), context))
        }
        privacyData.setLegalContentAccepted(termsSwitch.isChecked && privacySwitch.isChecked)
        return privacyData
    }

    internal fun completeFbRegistration(recaptchaToken: String?) {
        val privacyData : UserPrivacyAndTermsModel = generateUserPrivacyForRequest()
        val countryIso = PhoneNumberUtil.createInstance(context)
            .getRegionCodeForCountryCode(prefixText.text.toString().substring(1).toInt())
        val prefix = prefixText.text.toString()
        val phoneNumber = prefix + phoneNumberEdit.text.toString().trim()
        // Missing arguments become "" rather than null because the request and the listener
        // callback take non-null strings.
        val userId = arguments?.getString(USER_ID_KEY) ?: ""
        val accessToken = arguments?.getString(ACCESS_TOKEN_KEY) ?: ""
        val fbAccessToken = arguments?.getString(FB_ACCESS_TOKEN_KEY) ?: ""
        val fbId = arguments?.getString(FB_ID_KEY) ?: ""
        disposables.add(SmartVendingClient.setPhoneNumber(
            requireContext(),
            userId,
            phoneNumber,
            countryIso,
            privacyData,
            accessToken,
            recaptchaToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { listener?.setLoading(true) }.doOnComplete { listener?.setLoading(false) }
            .doOnTerminate { listener?.setLoading(false) }
            .doOnError { listener?.setLoading(false) }
            .subscribe({ result : SetPhoneNumberResponse ->
                if (result.result == "ko") {
                    if (result.message != null) {
                        if (result.message == "RECAPTCHA_ERROR") {
                            AlertDialogManager.showFullScreenErrorDialog(
                                this.requireActivity(),
                                R.string.server_generic_error_title,
                                getString(R.string.login_recaptcha_sdk_failure),
                                R.string.generic_close, null,
                                R.string.retry, { checkCaptchaAndProceed() }, "1019")
                        } else {
                            setError(result.message + " [" + getString(R.string.error_code_text) + result.errorCode + "]")
                        }

                    }
                } else {
                    // On success a notice dialog explains the PIN validity, with the hour count
                    // when the server sends one. The host is then told to confirm the PIN right
                    // away, without waiting for the dialog.
                    if (result.pinCodeValidityHours != null) {
                        AlertDialogManager.showNewAlertDialog(
                            this.requireActivity(),
                            Alert.SimpleWithMessage(
                                R.string.notice_dialog_title,
                                String.format(
                                    getString(R.string.pin_code_with_validity_message),
                                    result.pinCodeValidityHours
                                ),
                                R.string.generic_got_it_button, {},
                                null, {}
                            )
                        )
                    } else {
                        AlertDialogManager.showNewAlertDialog(
                            this.requireActivity(),
                            Alert.SimpleWithMessage(
                                R.string.notice_dialog_title,
                                getString(R.string.pin_code_with_no_validity_message),
                                R.string.generic_got_it_button, {},
                                null, {}
                            )
                        )
                    }
                    listener?.onGoToConfirmFbPin(
                        userId,
                        accessToken,
                        prefix,
                        phoneNumber,
                        fbId,
                        fbAccessToken,
                        result.smsGetTimeout
                    )
                }
            }, { error : Throwable ->
                error.printStackTrace()
                if (error is HttpException && error.code() == 503){
                    // Unlike the other 503 dialogs, this one offers no retry action.
                    AlertDialogManager.showFullScreenErrorDialog(
                        this.requireActivity(),
                        R.string.server_generic_error_title,
                        getString(R.string.server_generic_error_on_token_login),
                        R.string.generic_close, null,
                        null, null, "1013")

                } else if (error is HttpException && error.code() in (400..499) && (error.code() != 400 || error.response()?.errorBody() != null)) {
                    handleRegistrationError(error)
                } else {
                    val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                        ?: getString(R.string.generic_error_default_time_interval)
                    AlertDialogManager.showFullScreenErrorDialog(
                        this.requireActivity(),
                        R.string.server_generic_error_title,
                        String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                        R.string.generic_close, null,
                        R.string.retry, { completeFbRegistration(recaptchaToken) }, "1000")
                    // Logged under a code of its own, separate from the 902 used by the standard
                    // registration paths.
                    CrashlyticsManager.sendLogForGenericError(error, "904", "SPN_ERR")
                }

            })
        )
    }

    /**
     * Maps failed registration responses to user-facing dialogs or inline errors. None of its
     * dialogs offers retry, so the user must tap confirm again.
     */
    private fun handleRegistrationError(error: Throwable) {
        if (error !is HttpException) {
            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                ?: getString(R.string.generic_error_default_time_interval)
            AlertDialogManager.showFullScreenErrorDialog(
                this.requireActivity(),
                R.string.server_generic_error_title,
                String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                R.string.generic_close, null, null, null, "1000")
            CrashlyticsManager.sendLogForGenericError(error, "902", "ERR_GEN")
            return
        }
        // The raw body is compared as a whole string with the ErrorCodes values.
        // checkCaptchaAndProceed parses JSON instead, so the two paths expect different body
        // shapes.
        val errorString = error.response()?.errorBody()?.string()

        when (error.code()) {
            // 412 means the server rejected the age. The dialog offers to go to login through the
            // host.
            412 -> {
                //age error
                AlertDialogManager.showFullScreenErrorDialog(
                    this.requireActivity(),
                    R.string.notice_dialog_title,
                    getString(R.string.age_error_message),
                    R.string.go_to_login, { listener?.onGoToLoginFromSignUp() },
                    R.string.generic_cancel_button, null,"1021")
            }
            400 -> {
                // Only a body equal to the invalid-number code gives the inline error; any other
                // 400 gives the generic dialog and a Crashlytics log.
                if (errorString?.let { it == ErrorCodes.INVALID_PHONE_NUMBER.toString() } == true) {
                    setError(getString(R.string.fake_num_registration_error) + ". [" + getString(R.string.error_code_text) + " 1022]")
                } else {
                    val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                        ?: getString(R.string.generic_error_default_time_interval)
                    AlertDialogManager.showFullScreenErrorDialog(
                        this.requireActivity(),
                        R.string.server_generic_error_title,
                        String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                        R.string.generic_close, null, null, null, "1000")
                    CrashlyticsManager.sendLogForGenericError(error, "902", "ERR_400_GEN")
                }
            }
            // 401 with the force-app body demands an app update; any other 401 shows the reCAPTCHA
            // failure text.
            401 -> {
                //force app version error
                if (errorString?.let { it == ErrorCodes.FORCE_APP.toString() } == true) {
                    showNewVersionAlert()
                } else {
                    AlertDialogManager.showFullScreenErrorDialog(
                        this.requireActivity(),
                        R.string.server_generic_error_title, getString(R.string.login_recaptcha_sdk_failure),
                        R.string.generic_close, null, null, null,"1023")
                }
            }
            // 422 means the number is already registered, and the user is sent toward login.
            422 -> {
                //already registrated error
                AlertDialogManager.showFullScreenErrorDialog(
                    this.requireActivity(),
                    R.string.error_already_registred_title,
                    getString(R.string.error_already_registred_text),
                    R.string.go_to_login, { listener?.onGoToLoginFromSignUp() },
                    R.string.generic_cancel_button,  null,"1020")
            }
            503 -> {
                showServiceUnavailableFullscreenAlert()
            }
            else -> {
                val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                    ?: getString(R.string.generic_error_default_time_interval)
                AlertDialogManager.showFullScreenErrorDialog(
                    this.requireActivity(),
                    R.string.server_generic_error_title,
                    String.format(getString(R.string.generic_error_message), timeInterval, getString(R.string.support_mail)),
                    R.string.generic_close, null, null, null, "1000")
                CrashlyticsManager.sendLogForGenericError(error, "902", "ERR_GEN")
            }
        }
    }

    /**
     * Mandatory-update dialog whose only action finishes the activity, so the user cannot continue
     * sign-up from here.
     */
    private fun showNewVersionAlert() {
        AlertDialogManager.showFullScreenErrorDialog(
            this.requireActivity(),
            R.string.mandatory_update_title,
            String.format(getString(R.string.mandatory_update_desc), getString(R.string.app_name)),
            R.string.ok, { activity?.finish() },
            null, null, "1011")
    }

    internal fun refreshButtonState() {
        // The button is enabled only when a valid birth date of age 16 or more is set, the full
        // number passes the phone library check for the prefix, and both the terms and privacy
        // switches are on. The promotional switch is ignored.
        var isEnabled : Boolean = selectedBirthDate != null && isSixteenYearsOld
        // Side effect: an empty prefix is refilled from the last picked country before validation,
        // which keeps the prefix/number split meaningful.
        if(prefixText.text.toString().isEmpty()) {
            prefixText.text = selectedCountry
        }
        // Validates the concatenated prefix and number, e.g. "+34" plus the trimmed input, against
        // the prefix's region.
        if (!FormatUtil.phoneNumberValidWithPhoneNumLib(prefixText.text.toString() + phoneNumberEdit.text.toString().trim(), prefixText.text.toString(), activity))
            isEnabled = false

        if (!termsSwitch.isChecked)
            isEnabled = false

        if (!privacySwitch.isChecked)
            isEnabled = false

        confirmButton.isEnabled = isEnabled
    }

    /**
     * Holds the fragment and reaches its views through binding, so it must only fire while the
     * view exists. Only onTextChanged does any work.
     */
    private class PhoneNumberWatcher(private val fragment : SignUpStep1Fragment) : TextWatcher {

        override fun afterTextChanged(s : Editable?) {}

        override fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {}

        override fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
            // Re-installs on every keystroke a focus listener equivalent to the one set in
            // setupListeners, before recomputing the button state.
            fragment.binding.phoneNumberEdt.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    fragment.binding.phoneNumberLayout.setBackgroundResource(R.drawable.bordered_primary_bg)
                } else {
                    fragment.binding.phoneNumberLayout.setBackgroundResource(R.drawable.bordered_grey_bg)
                }
            }
            fragment.refreshButtonState()
        }
    }

    /**
     * The host's contract. setLoading comes from BaseLoadingListener and wraps every request, the
     * link spans call the two legal-page methods, and the registration and error paths call the
     * navigation methods.
     */
    interface SignUpStep1Listener : BaseLoadingListener {
        /**
         * Called after completeFbRegistration succeeds, with the argument ids and tokens, the
         * prefix, the full number and the server's SMS timeout.
         */
        fun onGoToConfirmFbPin(
            userId : String,
            accessToken : String,
            prefix : String,
            phoneNumberWithPrefix : String,
            fbId : String,
            fbAccessToken : String,
            smsGetTimeout : Long?
        )

        /**
         * Triggered from the 412 and 422 error dialogs.
         */
        fun onGoToLoginFromSignUp()

        fun onGoToPrivacyPolicy()

        fun onGoToTermsAndConditions()

        /**
         * Called after userRegistration succeeds; phoneNumber already includes the prefix.
         */
        fun onRegistrationComplete(prefix : String, phoneNumber : String, smsGetTimeout : Long?)
    }

}
