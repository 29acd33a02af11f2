/*
 * Drives the SMS verification-code screen of phone sign-up in three modes chosen by the arguments:
 * phone registration (isRegistration), Facebook registration, and changing the number from the
 * profile (fromEditProfile). The confirm button sends the typed code to the server. In
 * registration mode it logs in with confirmPin; in the other modes it confirms the number, and
 * Facebook sign-up then logs in through Facebook. The resend link goes through a reCAPTCHA status
 * check, an optional SafetyNet challenge and requestNewPinCode, and a CountDownTimer keeps the
 * link unclickable between requests. Successful logins may pass an integrity check, store user
 * data and open UpdateUserPinActivity with request code 1, then continue in onActivityResult from
 * the response and from* flags saved earlier.
 */
package signUpStep2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.facebook.GraphRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.gson.Gson
import com.renrafen.vending.R
import com.renrafen.vending.databinding.FragmentSignUpStep2Binding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.facebook.FacebookManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.manager.network.http.errors.ErrorResponse
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.model.dto.UserProfileExtended
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.fragment.BasePrefillSmsPinFragment
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.update_user_pin_code.update_pin_screen.UpdateUserPinFragment
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.showKeyboard
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.ReCaptchaData
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.UpdateProfileRequest
import com.squareup.picasso.Picasso

import integrity.IntegrityManager
import integrity.IntegrityTokenResponse

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.text.Charsets

import notification.PushNotificationManager

import org.json.JSONObject

import retrofit2.HttpException

/**
 * State comes from three places: arguments read in onCreate, views bound in onCreateView, and
 * fields written by the login paths. The login paths write response and the from* flags, and they
 * must be set before UpdateUserPinActivity returns, because onActivityResult reads them to decide
 * how to continue.
 */
class SignUpStep2Fragment : BasePrefillSmsPinFragment() {
    /**
     * Assigned in onCreateView. The binding getter below throws a NullPointerException whenever it
     * is read while this is null, so it may only be used while the view exists.
     */
    private var _binding: FragmentSignUpStep2Binding? = null
    private val binding get() = _binding!!
    /**
     * Country calling prefix with one leading symbol, e.g. "+39". Every region lookup drops the
     * first character and parses the rest as an Int, so a prefix with non-digits after that
     * character makes those lookups throw NumberFormatException.
     */
    private lateinit var prefixSelected: String
    /**
     * Full number shown in the subtitle and sent to every server call on this screen. Like
     * prefixSelected, it is set only in onCreate from the arguments.
     */
    private lateinit var phoneNumberWithPrefixSelected: String
    /**
     * Passed through unchanged to confirmPin and loginWithFacebook.
     */
    private var hasNfc = false
    /**
     * Selects the mode. When true, confirm goes to loginWithPin and resend to sendNewPin. When
     * false, confirm goes to confirmPhoneNumber and resend to setPhoneNumber.
     */
    private var isRegistration = false
    /**
     * True when the number of an existing account is being changed. It picks the reCAPTCHA action,
     * the step after a confirmed code in confirmPhoneNumber, and the error code shown for a wrong
     * code.
     */
    private var fromEditProfile = false
    /**
     * Set by sendFbUserData just before it launches UpdateUserPinActivity, so that
     * onActivityResult treats RESULT_OK as part of a registration even when isRegistration is
     * false.
     */
    var isFromFacebookRegistration = false
    /**
     * Set by performLogin. onActivityResult reads it to continue with
     * proceedAfterHandleLoginSuccess once the pin update screen closes.
     */
    var fromHandleLoginSuccess = false
    /**
     * Last login response, kept for onActivityResult. performLogin and performFbLogin write it
     * before any activity is launched, which is why onActivityResult can use it after a null
     * check.
     */
    var response: LoginWithOAuth2Response? = null
    var userEmail: String? = null
    /**
     * Set by performFbLogin. In onActivityResult it selects the Facebook continuation, which
     * either opens e-mail confirmation or sends the profile with sendFbUserData, depending on the
     * result code.
     */
    var fromHandleFbLoginSuccess = false
    /**
     * The listener is taken from the host only when the host implements SignUpStep2Listener;
     * otherwise it stays null and every listener?.setLoading call does nothing. The application
     * context is stored separately because the integrity branches hand it to IntegrityManager
     * instead of the fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SignUpStep2Listener) {
            listener = context
        }
        appContext = requireActivity().applicationContext
    }

    /**
     * Cancels the resend countdown so that its tick and finish callbacks stop updating this
     * fragment's views, then drops the host reference. countDownTimer is lateinit, so this call
     * depends on countDownForNewPin having assigned it in onCreateView.
     */
    override fun onDetach() {
        super.onDetach()
        countDownTimer.cancel()
        listener = null
    }

    /**
     * View references copied from the binding in onCreateView; these lateinit fields are usable
     * only after that call.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var pinEdit: EditText
    private lateinit var errorText: TextView
    internal lateinit var sendNewPinText: TextView
    private lateinit var sendNewPinHint: TextView
    private lateinit var subtitleText: TextView
    private lateinit var confirmButton: Button
    /**
     * input and newPinInput hold the resource entry names of the pin field and the resend text, in
     * the "package:id/name" form returned by getResourceName.
     */
    private lateinit var input: String
    private lateinit var newPinInput: String
    /**
     * Host callback set in onAttach and cleared in onDetach. This class only calls its setLoading
     * member.
     */
    internal var listener: SignUpStep2Listener? = null
    /**
     * Assigned only by countDownForNewPin, which onCreateView calls only when smsGetTimeout is
     * non-null. Every later start, cancel and onFinish call on this field depends on that
     * assignment.
     */
    private lateinit var countDownTimer: CountDownTimer
    /**
     * Resend wait in milliseconds. Bundle.getLong returns 0 for a missing key, so after onCreate
     * this is non-null whenever arguments exist. A 0 wait makes the timer finish at once and
     * leaves the resend text clickable.
     */
    private var smsGetTimeout: Long? = null
    /**
     * Application context from onAttach. Nothing in this class clears it, and the integrity
     * branches do nothing when it is null.
     */
    private var appContext: Context? = null
    /**
     * Each resume logs the verification-code screen, a "phone" sign-up stamped with the current
     * time, and the status USER_INFO_NOT_CONFIRMED. Coming back to this screen therefore logs all
     * three events again.
     */
    override fun onResume() {
        super.onResume()
        val timestamp = Timestamp(System.currentTimeMillis())
        val date = Date(timestamp.time)
        // The pattern gives date and time with a numeric zone offset such as +0100. The Italian
        // locale fixes the digits and separators whatever the device language is.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ITALY)
        val dateToString = simpleDateFormat.format(date)
        AnalyticsManager.getInstance(context).trackSignUpPhoneVerificationCode(activity)
        AnalyticsManager.getInstance(requireContext())
            .logFirebaseOnBoardingSignUp("phone", dateToString)
        AnalyticsManager.getInstance(context)
            .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
    }

    /**
     * Supplies the field that the base class fills with a code read from SMS. It is the same
     * pinEdit that the confirm button reads, so a prefilled code can be submitted directly.
     */
    override fun getPinPrefillEdit(): EditText {
        return pinEdit
    }

    /**
     * Reads the mode and phone data from the arguments built by newInstance. The !! on the prefix
     * and the number makes a fragment without those two strings throw here. With null arguments
     * nothing is read, the lateinit strings stay unset, and their first later use throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            prefixSelected = it.getString(PREFIX_KEY)!!
            phoneNumberWithPrefixSelected = it.getString(PHONE_NUMBER_WITH_PREFIX_KEY)!!
            hasNfc = it.getBoolean(HAS_NFC_KEY)
            isRegistration = it.getBoolean(IS_REGISTRATION)
            fromEditProfile = it.getBoolean(FROM_EDIT_PROFILE_KEY)
            // Reads 0 when no timeout was stored, e.g. when newInstance was called with
            // smsGetTimeout = null.
            smsGetTimeout = it.getLong(SMS_GET_TIMEOUT)
        }
    }

    /**
     * Binds the views, puts the focus on the code field with the keyboard open, wires the
     * listeners, starts the resend countdown when a timeout is known and puts the phone number
     * into the subtitle. The timer must be created here because the resend paths and onDetach use
     * countDownTimer without creating it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSignUpStep2Binding.inflate(inflater, container, false)

        toolbar = binding.toolbar
        pinEdit = binding.pinEdt
        errorText = binding.errorText
        sendNewPinText = binding.sendNewPinTxt
        sendNewPinHint = binding.sendNewPinTimeOut
        confirmButton = binding.confirmBtn
        subtitleText = binding.pageSubheaderText

        input = resources.getResourceName(pinEdit.id)
        newPinInput = resources.getResourceName(sendNewPinText.id)

        pinEdit.hint = getString(R.string.sign_up_pin_hint)
        // The field takes focus before the keyboard is shown, so typing lands directly in the code
        // field.
        pinEdit.requestFocus()
        requireActivity().showKeyboard()
        setupListeners()
        if (smsGetTimeout != null) {
            // countDownForNewPin both assigns countDownTimer and returns it. start() begins the
            // first wait, during which each tick keeps the resend text unclickable.
            countDownForNewPin().start()
        }
        val text = getString(R.string.pincode_signup_subtitle)
        // String.format puts the full number into the placeholder of the subtitle resource.
        subtitleText.text = String.format(text, phoneNumberWithPrefixSelected)
        return binding.root
    }

    /**
     * The toolbar's back button delegates to the activity. Confirm runs the no-argument
     * checkConnectionAndProceed, which verifies the code. Every text change re-checks the code so
     * that confirm is enabled or disabled to match.
     */
    private fun setupListeners() {
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        confirmButton.setOnClickListener {
            checkConnectionAndProceed()
        }
        sendNewPinListener()

        pinEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only afterTextChanged does any work, so the button state follows the final text
                // after each edit, including text filled in from SMS.
                refreshButtonState()
            }
        })
    }

    private fun sendNewPinListener() {
        // The click listener is always attached. The countdown keeps the text unclickable while it
        // runs, and onFinish makes it clickable again.
        sendNewPinText.setOnClickListener {
            if (sendNewPinText.isClickable) {
                // A resend always starts with the reCAPTCHA status check, never directly with the
                // SMS request.
                checkCaptchaAndProceed(phoneNumberWithPrefixSelected)
            }
        }
    }

    /**
     * Asks the server whether reCAPTCHA is active for this action, region and number. ACTIVE with
     * a site key runs the SafetyNet challenge, ACTIVE without a key does nothing more, and any
     * other status requests a code without a token. Offline, the no-connection screen retries this
     * same method with the same number.
     */
    internal fun checkCaptchaAndProceed(phoneNumber: String) {
        if (OSUtils.hasInternetConnection(context)) {
            // Phone number setup for an existing account uses its own captcha action
            val recaptchaAction = if (!fromEditProfile) {
                // In the non-profile case the Facebook token decides the action: a non-empty token
                // gives SET_PHONE_NUMBER, and a missing or empty one gives GET_PIN_CODE.
                val fbAccessToken: String = arguments?.getString(FB_ACCESS_TOKEN_KEY) ?: ""
                if (fbAccessToken.isNotEmpty()) "SET_PHONE_NUMBER" else "GET_PIN_CODE"
            } else {
                "SET_PHONE_NUMBER"
            }
            // The region comes from the prefix digits: "+39" gives 39, which libphonenumber maps
            // to "IT". The request runs on the io scheduler and its results arrive on the main
            // thread; the order of subscribeOn and observeOn in this chain does not change that.
            disposables += SmartVendingClient.getRecaptchaStatus(
                requireContext(),
                recaptchaAction,
                false,
                PhoneNumberUtil.createInstance(context).getRegionCodeForCountryCode(
                    prefixSelected.substring(1).toInt()
                ),
                phoneNumber,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .doOnSuccess {

                }
                .doOnError {

                }
                .subscribe({
                    if (it.status == "ACTIVE") {
                        // apply runs only for a non-null key, so an ACTIVE status without a site
                        // key ends the flow with no request and no message.
                        it.recaptchaSiteKey?.apply {
                            validateCaptchaAndProceed(this)
                        }
                    } else {
                        proceedWithoutValidation()
                    }
                }, { throwableError ->
                    throwableError.printStackTrace()

                    // HTTP errors from the status call are decoded by handleLoginPinError, the
                    // same handler used for failed code logins. Any other error shows the generic
                    // full-screen dialog without retry.
                    if (throwableError is HttpException) {
                        handleLoginPinError(throwableError)
                    } else {
                        // The wait quoted in the generic message comes from the
                        // GENERIC_ERROR_TIME_INTERVAL preference, and a string resource is used
                        // when the preference returns null. The same lookup is repeated before
                        // every generic dialog in this class.
                        val errorTimer =
                            SharedPreferenceManager.get().getString(
                                "GENERIC_ERROR_TIME_INTERVAL",
                                null
                            )
                                ?: getString(R.string.generic_error_default_time_interval)
                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.server_generic_error_title,
                            String.format(
                                getString(R.string.generic_error_message),
                                errorTimer,
                                getString(R.string.support_mail)
                            ),
                            R.string.generic_close,
                            null,
                            null,
                            null,
                            "1000"
                        )
                        CrashlyticsManager.sendLogForGenericError(
                            throwableError,
                            "901",
                            "TOK_GEN"
                        )
                    }
                })
        } else {
            // The retry lambda captures phoneNumber, so a retry repeats the status check for the
            // same number.
            showNoConnectionFullScreenForLogin({ checkCaptchaAndProceed(phoneNumber) }, "1001")
        }
    }

    /**
     * Used when reCAPTCHA is not active: the new code is requested with a null token.
     */
    private fun proceedWithoutValidation() {
        checkConnectionAndProceed(null)
    }

    /**
     * This overload shares its name with the confirm-button version, but it is the resend path. It
     * logs the request and passes the reCAPTCHA token, which may be null, to requestNewPinCode.
     */
    internal fun checkConnectionAndProceed(token: String?) {
        AnalyticsManager.getInstance(requireContext()).logFirebaseNewVerificationCodeRequested(
            "phone"
        )
        requestNewPinCode(token)
    }

    /**
     * Runs the SafetyNet reCAPTCHA challenge for the given site key. On success a non-empty token
     * continues the resend; an empty token stops there, although success is still logged. Every
     * failure is logged and ends in a full-screen dialog whose retry starts a new challenge with
     * the same key. In registration mode both outcomes also call sendNoAuthenticatedEvent.
     */
    private fun validateCaptchaAndProceed(siteKey: String) {
        SafetyNet.getClient(requireActivity()).verifyWithRecaptcha(siteKey)
            .addOnSuccessListener { response ->
                // Indicates communication with reCAPTCHA service was
                // successful.
                val userResponseToken = response.tokenResult!!
                if (userResponseToken.isNotEmpty()) {
                    checkConnectionAndProceed(userResponseToken)
                }
                EventsLog.logEvent(
                    LoggableEvents.Events.RECAPTCHA_SUCCESS,
                    ReCaptchaData(null, phoneNumberWithPrefixSelected)
                )
                if (isRegistration) {
                    HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
                }
            }
            .addOnFailureListener { e ->
                if (e is ApiException) {
                    // An error occurred when communicating with the
                    // reCAPTCHA service. Refer to the status code to
                    // handle the error appropriately.
                    Log.e(
                        "SignUpStep1Fragment",
                        "Error: " + CommonStatusCodes.getStatusCodeString(e.statusCode)
                    )
                    // The event records the readable name of the ApiException status code together
                    // with the number being verified.
                    EventsLog.logEvent(
                        LoggableEvents.Events.RECAPTCHA_ERROR,
                        ReCaptchaData(
                            CommonStatusCodes.getStatusCodeString(e.statusCode),
                            phoneNumberWithPrefixSelected
                        )
                    )
                    if (isRegistration) {
                        HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
                    }
                } else {
                    // A different, unknown type of error occurred.
                    Log.e("SignUpStep1Fragment", "Error: ${e.message}")
                    EventsLog.logEvent(
                        LoggableEvents.Events.RECAPTCHA_ERROR,
                        ReCaptchaData(
                            e.message,
                            phoneNumberWithPrefixSelected
                        )
                    )
                    if (isRegistration) {
                        HttpManager.getInstance().doRequest().sendNoAuthenticatedEvent()
                    }
                }
                // Reached after either failure branch, so every failed challenge ends with this
                // dialog.
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.server_generic_error_title,
                    getString(R.string.login_recaptcha_sdk_failure),
                    R.string.generic_close,
                    null,
                    R.string.retry,
                    { validateCaptchaAndProceed(siteKey) },
                    "1017"
                )
            }
    }

    /**
     * Confirm-button path. It clears the old error, then verifies the typed code with loginWithPin
     * in registration mode and with confirmPhoneNumber otherwise. Offline, the retry clicks the
     * confirm button again, which comes back into this method.
     */
    internal fun checkConnectionAndProceed() {
        setError(null)
        if (OSUtils.hasInternetConnection(context)) {
            if (isRegistration) {
                loginWithPin()
            } else {
                confirmPhoneNumber()
            }
        } else {
            showNoConnectionFullScreenForLogin({ confirmButton.performClick() }, "1001")
        }
    }

    /**
     * Sends the typed code to confirm the number for the user given in the arguments. On success,
     * profile editing stores the new number and region locally and opens UpdateUserPinActivity
     * with request code 1. The other path marks the user EMAIL_NOT_CONFIRMED and logs in through
     * Facebook with the same code. A 503 gets the service dialog, and every other failure is shown
     * under the field as a wrong code.
     */
    private fun confirmPhoneNumber() {
        // A missing user id becomes an empty string, while a missing access token stays null. Both
        // come from newInstance.
        val userId: String = arguments?.getString(USER_ID_KEY, null) ?: ""
        val accessToken: String? = arguments?.getString(ACCESS_TOKEN_KEY, null)


        val pin = pinEdit.text.toString()
        disposables += SmartVendingClient.confirmPhoneNumber(
            requireContext(),
            userId,
            phoneNumberWithPrefixSelected,
            pin,
            accessToken
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                listener?.setLoading(true)
            }
            .doOnTerminate {
                // doOnTerminate runs after both success and error, so loading is switched off for
                // every outcome; doOnError switches it off again on the error path.
                listener?.setLoading(false)
            }
            .doOnError {
                listener?.setLoading(false)
            }
            .subscribe({
                AnalyticsManager.getInstance(context).logFirebaseOnBoardingPhoneVerified()
                if (fromEditProfile) {
                    val phoneNumberUtil =
                        PhoneNumberUtil.createInstance(context)
                    // The verified code is stored together with the new number.
                    UserDAO.updatePhoneNumber(phoneNumberWithPrefixSelected, pin)
                    // The region is derived from the prefix without its first character, e.g.
                    // "+44" gives 44 and the region "GB".
                    UserDAO.updateUserCountryIsoCode(
                        phoneNumberUtil.getRegionCodeForCountryCode(
                            prefixSelected.substring(1, prefixSelected.length)
                                .toInt()
                        )
                    )
                    // On RESULT_OK, onActivityResult sees neither isRegistration nor
                    // isFromFacebookRegistration set, so it sets result 100 and finishes the host
                    // activity.
                    val update = Intent(requireContext(), UpdateUserPinActivity::class.java)
                    update.putExtra("disableBackNavigation", true)
                    startActivityForResult(update, 1)
                } else {
                    AnalyticsManager.getInstance(context)
                        .logFirebaseOnBoardingStatus("EMAIL_NOT_CONFIRMED")
                    // The registration status is saved before the Facebook login starts, so it
                    // stays saved even if that login fails.
                    RealmManager.setUserRegistration(userId, "EMAIL_NOT_CONFIRMED")
                    this.proceedWithFbLogin(pinCode = pin)
                }
            }, { error ->
                error.printStackTrace()
                // 503 is checked first. Every other error, HTTP or not, is treated as a wrong
                // code.
                if (error is HttpException && error.code() == 503) {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.server_generic_error_title,
                        getString(R.string.server_generic_error_on_token_login),
                        R.string.generic_close,
                        null,
                        null,
                        null,
                        "1013"
                    )
                } else {
                    // The profile flow and the registration flow show different messages and error
                    // codes. Only the registration flow reports the error to analytics.
                    if (fromEditProfile) {
                        val errorText =
                            getString(R.string.pincode_not_valid) + ". [${getString(
                                R.string.error_code_text
                            )} 1024]"
                        setError(errorText)

                    } else {
                        val errorText =
                            getString(R.string.wrong_registration_verification_code_error) + ". [${getString(
                                R.string.error_code_text
                            )} 1025]"
                        setError(errorText)
                        logOnboardingError(
                            getString(R.string.wrong_registration_verification_code_error),
                            "CONFIRM_BUTTON")
                    }
                }
            })
    }

    /**
     * Logs in with the Facebook access token from the arguments, using an empty string when it is
     * absent, with autoLogin and firstLogin false. The code is not sent here; it is carried
     * through to handleLoginFbSuccess. A 503 offers a retry of this call with the same code, and
     * other errors go to handleLoginException.
     */
    internal fun proceedWithFbLogin(pinCode: String) {
        val fbAccessToken: String = arguments?.getString(FB_ACCESS_TOKEN_KEY) ?: ""

        disposables += SmartVendingClient.loginWithFacebook(
            requireContext(),
            fbAccessToken,
            hasNfc = hasNfc,
            autoLogin = false,
            firstLogin = false
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                listener?.setLoading(true)
            }.doOnTerminate {
                listener?.setLoading(false)
            }.doOnError {
                listener?.setLoading(false)
            }.subscribe({ loginResponse ->
                handleLoginFbSuccess(loginResponse, fbAccessToken, pinCode)
            }, {
                it.printStackTrace()
                if (it is HttpException && it.code() == 503) {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.server_generic_error_title,
                        getString(R.string.server_generic_error_on_token_login),
                        R.string.generic_close,
                        null,
                        R.string.retry,
                        { proceedWithFbLogin(pinCode) },
                        "1013"
                    )
                } else {
                    handleLoginException(it)
                }
            })
    }

    /**
     * Creates the resend countdown from smsGetTimeout; the !! makes this throw when the timeout is
     * null. Each tick shows the remaining whole seconds and keeps the resend text unclickable. The
     * finish clears the hint, makes the text clickable again and colours it dark orange.
     */
    private fun countDownForNewPin(): CountDownTimer {
        countDownTimer = object : CountDownTimer(smsGetTimeout!!, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division gives whole seconds: 59,700 ms left with a 1,000 ms interval
                // shows 59.
                val msg =
                    getString(R.string.send_new_pin_message) + " " + (millisUntilFinished / COUNTDOWN_INTERVAL) + " " + getString(
                        R.string.send_new_pin_message_sec
                    )
                sendNewPinHint.text = msg
                // Clickable is set to false on every tick, so the text stays disabled for the
                // whole wait even if something made it clickable in between.
                sendNewPinText.isClickable = false
            }

            override fun onFinish() {
                sendNewPinHint.text = ""
                sendNewPinText.isClickable = true
                sendNewPinText.setTextColor(resources.getColor(R.color.dark_orange))
            }
        }
        return countDownTimer
    }

    /**
     * Resend request. Registration mode calls sendNewPin with the region and token, and starts the
     * countdown only when that call completes. The other modes start the countdown at once and
     * call setPhoneNumber; a server message and some error branches then stop the countdown again.
     * Offline, the no-connection screen retries with the same token.
     */
    internal fun requestNewPinCode(reCaptchaToken: String?) {
        setError(null)
        if (OSUtils.hasInternetConnection(context)) {
            if (isRegistration) {
                val countryIsoCode = PhoneNumberUtil.createInstance(context)
                    .getRegionCodeForCountryCode(
                        prefixSelected.substring(1).toInt()
                    )
                // Registration mode sends the number, its region and the reCAPTCHA token, which
                // may be null.
                disposables += SmartVendingClient.sendNewPin(
                    requireContext(),
                    phoneNumberWithPrefixSelected,
                    countryIsoCode,
                    reCaptchaToken
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        listener?.setLoading(true)
                    }
                    .doOnTerminate {
                        listener?.setLoading(false)
                    }
                    .doOnError {
                        listener?.setLoading(false)
                    }
                    .onErrorComplete { e ->
                        if (e is HttpException) {
                            e.code() == 204
                        } else {
                            false
                        }
                    }.subscribe({ response ->
                        if (response.result == "ko") {
                            if ((response.message.isNullOrEmpty()).not()) {
                                if (response.message == "RECAPTCHA_ERROR") {
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        getString(R.string.login_recaptcha_sdk_failure),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { confirmButton.performClick() },
                                        "1019"
                                    )
                                } else {
                                    // Example: message "Limit reached" with errorCode 12 shows
                                    // "Limit reached[<error code text>12]"; no space is added
                                    // before the bracket.
                                    val errorMessage = response.message + "[" + getString(
                                        R.string.error_code_text
                                    ) + response.errorCode + "]"
                                    setError(errorMessage)
                                    // Analytics receives at most 100 characters, so a
                                    // 150-character message is cut to its first 100.
                                    if (response.message!!.length > 100) {
                                        val eMessage = response.message!!.substring(0, 100)

                                        logOnboardingError(eMessage, "CONFIRM_BUTTON")
                                    } else {
                                        logOnboardingError(response.message!!, "CONFIRM_BUTTON")
                                    }
                                }
                            }
                        } else {
                            // Any result other than "ko" counts as success. The notice puts the
                            // validity hours into its message when the server sends them, e.g. 24,
                            // and uses a message without hours otherwise.
                            if (response.pinCodeValidityHours != null) {
                                AlertDialogManager.showNewAlertDialog(
                                    requireActivity(),
                                    Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title,
                                        String.format(
                                            getString(R.string.pin_code_with_validity_message),
                                            response.pinCodeValidityHours
                                        ),
                                        R.string.generic_got_it_button,
                                        {},
                                        null,
                                        {})
                                )
                            } else {
                                AlertDialogManager.showNewAlertDialog(
                                    requireActivity(),
                                    Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title,
                                        getString(R.string.pin_code_with_no_validity_message),
                                        R.string.generic_got_it_button,
                                        {},
                                        null,
                                        {})
                                )
                            }
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                        // Client errors in 400–499 other than 503 are examined in this block.
                        // Everything else, including 5xx and non-HTTP errors, goes to the else
                        // branch at the end.
                        if (throwable is HttpException && throwable.code() != 503 &&
                            (throwable.code() in (400..499))
                        ) {
                            // The error body is read into errorBody here, and the 400 check below
                            // parses this same string.
                            val errorBody = throwable.response()?.errorBody()?.string()
                            if (throwable is HttpException) {
                                // A 4xx without a body gets the generic dialog with retry and a
                                // Crashlytics report, and handling stops there.
                                if (errorBody == null) {
                                    val errorTimer =
                                        SharedPreferenceManager.get().getString(
                                            "GENERIC_ERROR_TIME_INTERVAL",
                                            ""
                                        ) ?: getString(R.string.generic_error_default_time_interval)
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        String.format(
                                            getString(R.string.generic_error_message),
                                            errorTimer,
                                            getString(R.string.support_mail)
                                        ),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { requestNewPinCode(reCaptchaToken) },
                                        "1000"
                                    )
                                    CrashlyticsManager.sendLogForGenericError(
                                        throwable,
                                        "904",
                                        "SPN_ERR_NO_BODY"
                                    )
                                    return@subscribe
                                }
                            }
                            if (throwable is HttpException && throwable.code() == 503) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    getString(R.string.server_generic_error_on_token_login),
                                    R.string.generic_close,
                                    null,
                                    null,
                                    null,
                                    "1013"
                                )
                                return@subscribe
                            }
                            if (throwable is HttpException && throwable.code() == 400) {
                                // Only a 400 body is parsed. INVALID_PHONE_NUMBER in
                                // error_description becomes an inline error; any other description
                                // gets the generic dialog with retry.
                                val errorResponse = Gson().fromJson<ErrorResponse>(
                                    errorBody,
                                    ErrorResponse::class.java
                                )
                                if (errorResponse?.error_description == ErrorCodes.INVALID_PHONE_NUMBER.toString()) {
                                    val errorText =
                                        getString(R.string.fake_num_registration_error) + ". [${getString(
                                            R.string.error_code_text
                                        )} 1016]"
                                    setError(errorText)
                                } else {
                                    val errorTimer =
                                        SharedPreferenceManager.get()
                                            .getString(
                                                "GENERIC_ERROR_TIME_INTERVAL",
                                                null
                                            )
                                            ?: getString(R.string.generic_error_default_time_interval)
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        String.format(
                                            getString(R.string.generic_error_message),
                                            errorTimer,
                                            getString(R.string.support_mail)
                                        ),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { requestNewPinCode(reCaptchaToken) },
                                        "1000"
                                    )
                                    CrashlyticsManager.sendLogForGenericError(
                                        throwable,
                                        "904",
                                        "SPN_ERR_400_GEN"
                                    )
                                }
                            } else {
                                // Other 4xx codes grey out the resend text. The dialog that
                                // follows depends on the current connection, and both dialogs
                                // retry with the same token.
                                sendNewPinText.setTextColor(
                                    resources.getColor(
                                        R.color.semiGrey
                                    )
                                )
                                if (OSUtils.hasInternetConnection(context).not()) {
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.no_connection_alert_title,
                                        getString(
                                            R.string.no_connection_alert_desc_for_login
                                        ),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { requestNewPinCode(reCaptchaToken) },
                                        "1001"
                                    )
                                } else {
                                    val errorTimer =
                                        SharedPreferenceManager.get()
                                            .getString(
                                                "GENERIC_ERROR_TIME_INTERVAL",
                                                null
                                            ) ?: getString(R.string.generic_error_default_time_interval)
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        String.format(
                                            getString(R.string.generic_error_message),
                                            errorTimer,
                                            getString(R.string.support_mail)
                                        ),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { requestNewPinCode(reCaptchaToken) },
                                        "1000"
                                    )
                                }
                                CrashlyticsManager.sendLogForGenericError(
                                    throwable,
                                    "904",
                                    "SPN_ERR_GEN"
                                )

                                // Analytics records a fixed resend-error message here, not the
                                // server's text.
                                logOnboardingError(getString(R.string.new_verification_code_error), "CONFIRM_BUTTON")
                            }
                        } else {
                            // Outside 400–499, a 503 gets the service dialog with retry. Other
                            // errors get the connection-dependent dialog and a Crashlytics report.
                            if (throwable is HttpException && throwable.code() == 503) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    getString(R.string.server_generic_error_on_token_login),
                                    R.string.generic_close,
                                    null,
                                    R.string.retry,
                                    { requestNewPinCode(reCaptchaToken) },
                                    "1013"
                                )
                            } else {
                                if (OSUtils.hasInternetConnection(context).not()) {
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.no_connection_alert_title,
                                        getString(R.string.no_connection_alert_desc_for_login),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { requestNewPinCode(reCaptchaToken) },
                                        "1001"
                                    )
                                } else {
                                    val errorTimer =
                                        SharedPreferenceManager.get()
                                            .getString(
                                                "GENERIC_ERROR_TIME_INTERVAL",
                                                ""
                                            )
                                            ?: getString(R.string.generic_error_default_time_interval)

                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.server_generic_error_title,
                                        String.format(
                                            getString(R.string.generic_error_message),
                                            errorTimer,
                                            getString(R.string.support_mail)
                                        ),
                                        R.string.generic_close,
                                        null,
                                        R.string.retry,
                                        { requestNewPinCode(reCaptchaToken) },
                                        "1000"
                                    )

                                }
                                CrashlyticsManager.sendLogForGenericError(
                                    throwable,
                                    "904",
                                    "SPN_ERR_GEN"
                                )
                            }
                        }
                    }, {
                        // Runs when the request completes without a response. Starting the timer
                        // here makes the resend text unclickable again for the next wait.
                        countDownTimer.start()
                    })
            } else {
                // Outside registration the wait starts before the request, so the resend text is
                // already blocked while setPhoneNumber is in flight.
                countDownTimer.start()

                val userId: String = arguments?.getString(USER_ID_KEY, null) ?: ""
                val accessToken: String? = arguments?.getString(ACCESS_TOKEN_KEY, null)
                val countryIsoCode = PhoneNumberUtil.createInstance(context)
                    .getRegionCodeForCountryCode(
                        prefixSelected.substring(1).toInt()
                    )
                // The number, its region, the stored user id and access token and the reCAPTCHA
                // token are sent together to set the number.
                disposables += SmartVendingClient.setPhoneNumber(
                    requireContext(),
                    userId,
                    phoneNumberWithPrefixSelected,
                    countryIsoCode,
                    null,
                    accessToken,
                    reCaptchaToken
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        listener?.setLoading(true)
                    }
                    .doOnTerminate {
                        listener?.setLoading(false)
                    }
                    .doOnComplete {
                        // A completion without a response also clears loading.
                        listener?.setLoading(false)
                    }
                    .doOnError {
                        listener?.setLoading(false)
                    }.subscribe({ response ->
                        if (response.message != null) {
                            val errorMessage = response.message + "[" + getString(R.string.error_code_text) + response.errorCode+"]"
                            setError(errorMessage)

                            // cancel stops further ticks, and the direct onFinish call resets the
                            // hint and makes the resend text clickable at once, so the user can
                            // try again immediately.
                            countDownTimer.cancel()
                            countDownTimer.onFinish()

                            logOnboardingError(response.message.toString(), "CONFIRM_BUTTON")
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                        // A 503 ends handling here with a dialog that has no retry button.
                        if (throwable is HttpException && throwable.code() == 503) {
                            AlertDialogManager.showFullScreenErrorDialog(
                                requireActivity(),
                                R.string.server_generic_error_title,
                                getString(R.string.server_generic_error_on_token_login),
                                R.string.generic_close,
                                null,
                                null,
                                null,
                                "1013"
                            )
                            return@subscribe
                        }
                        // Covers 4xx responses, except a 400 whose error body is null; those 400s
                        // fall through to the generic dialog in the else branch.
                        if (throwable is HttpException &&
                            ((throwable.code() in (400..499)) || (throwable.code() == 503)) &&
                            !(throwable.code() == 400 && throwable.response()?.errorBody()?.string() == null)
                        ) {
                            if (throwable is HttpException && throwable.code() == 503) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    getString(R.string.server_generic_error_on_token_login),
                                    R.string.generic_close,
                                    null,
                                    R.string.retry,
                                    { requestNewPinCode(reCaptchaToken) },
                                    "1013"
                                )
                                return@subscribe
                            }
                            // handleHttpError is tried first. When it returns true, nothing more
                            // is shown or reported.
                            if (handleHttpError(throwable)) return@subscribe
                            // With no connection the user sees the no-connection dialog; otherwise
                            // the generic one. Both retry with the same token.
                            if (OSUtils.hasInternetConnection(context).not()) {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.no_connection_alert_title,
                                    getString(R.string.no_connection_alert_desc_for_login),
                                    R.string.generic_close,
                                    null,
                                    R.string.retry,
                                    { requestNewPinCode(reCaptchaToken) },
                                    "1001"
                                )
                            } else {
                                val errorTimer =
                                    SharedPreferenceManager.get()
                                        .getString(
                                            "GENERIC_ERROR_TIME_INTERVAL",
                                            null
                                        )
                                        ?: getString(R.string.generic_error_default_time_interval)

                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    String.format(
                                        getString(R.string.generic_error_message),
                                        errorTimer,
                                        getString(R.string.support_mail)
                                    ),
                                    R.string.generic_close,
                                    null,
                                    R.string.retry,
                                    { requestNewPinCode(reCaptchaToken) },
                                    "1000"
                                )
                            }
                            CrashlyticsManager.sendLogForGenericError(throwable, "904", "SPN_ERR")

                            logOnboardingError(getString(R.string.new_verification_code_error), "CONFIRM_BUTTON")
                            // The wait is cancelled and finished by hand so that the resend text
                            // is usable right after the error.
                            countDownTimer.cancel()
                            countDownTimer.onFinish()
                        } else {
                            // Non-HTTP errors, 5xx other than 503 and a 400 without a body get the
                            // generic dialog with retry. The countdown keeps running in this
                            // branch.
                            val errorTimer =
                                SharedPreferenceManager.get().getString(
                                    "GENERIC_ERROR_TIME_INTERVAL",
                                    null
                                )
                                    ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(
                                requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    errorTimer,
                                    getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                R.string.retry,
                                { requestNewPinCode(reCaptchaToken) },
                                "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(throwable, "904", "SPN_ERR")
                        }
                    })
            }
        } else {
            showNoConnectionFullScreenForLogin(
                { requestNewPinCode(reCaptchaToken) }, "1001"
            )
        }
    }

    /**
     * A non-empty message shows the text and gives the pin field the error border. A null or empty
     * message clears the text and makes it INVISIBLE, which keeps its layout space, so the form
     * does not shift.
     */
    override fun setError(error: String?) {
        if (!error.isNullOrEmpty()) {
            errorText.text = error
            pinEdit.setBackgroundResource(R.drawable.bordered_error_bg)
            errorText.visibility = View.VISIBLE
        } else {
            errorText.text = ""
            errorText.visibility = View.INVISIBLE
        }
    }

    /**
     * Registration-mode code check. It sends the number, the typed code, the NFC flag and the
     * region to confirmPin, and on success hands the response and the code to handleLoginSuccess.
     * A 503 gets a retry dialog, a failed SSL peer check a dialog without retry, other 4xx
     * statuses go to handleLoginPinError, and anything else gets a retry dialog with its own error
     * code.
     */
    internal fun loginWithPin() {
        val newPin = pinEdit.text.toString()
        val countryIsoCode = PhoneNumberUtil.createInstance(context).getRegionCodeForCountryCode(
            prefixSelected.substring(1).toInt()
        )
        disposables += SmartVendingClient.confirmPin(
            this.requireContext(), this.phoneNumberWithPrefixSelected, newPin, hasNfc, countryIsoCode
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                listener?.setLoading(true)
            }
            .doOnTerminate {
                listener?.setLoading(false)
            }
            .doOnError {
                listener?.setLoading(false)
            }
            .subscribe(
                { response ->
                    AnalyticsManager.getInstance(context).logFirebaseOnBoardingPhoneVerified()
                    // The code is passed on so that performLogin can store it with the user data.
                    handleLoginSuccess(response, newPin)
                }
            ) { throwable ->
                throwable.printStackTrace()
                // SSLPeerUnverifiedException is grouped with 4xx and 503 so that it reaches its
                // own dialog below rather than the generic retry dialog.
                if ((throwable is HttpException &&
                        ((throwable.code() in (400..499)) || throwable.code() == 503)) ||
                    throwable is SSLPeerUnverifiedException
                ) {
                    if (throwable is HttpException && throwable.code() == 503) {
                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.server_generic_error_title,
                            getString(R.string.server_generic_error_on_token_login),
                            R.string.generic_close,
                            null,
                            R.string.retry,
                            { loginWithPin() },
                            "1013"
                        )
                        return@subscribe
                    }
                    if (throwable is SSLPeerUnverifiedException) {
                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.server_generic_error_title,
                            getString(R.string.server_generic_error_desc),
                            errorCode = "1006"
                        )
                        return@subscribe
                    }
                    // Remaining 4xx statuses go to the shared decoder.
                    handleLoginPinError(throwable)
                } else {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.server_generic_error_title,
                        getString(R.string.server_generic_error_on_token_login),
                        R.string.generic_close,
                        null,
                        R.string.retry,
                        { loginWithPin() },
                        "1005"
                    )
                }
            }
    }

    /**
     * Maps a failed call to the UI. 400 and 401 read the error body and compare error_description
     * with ErrorCodes values, and 503 shows the service dialog. Every other status and every
     * non-HTTP error shows the generic dialog and sends a Crashlytics report. None of the dialogs
     * here offers a retry.
     */
    private fun handleLoginPinError(throwable: Throwable) {
        when (throwable) {
            is HttpException -> {
                when (throwable.code()) {
                    400 -> {
                        val errorBody = throwable.response()?.errorBody()?.string()
                        // A missing 400 body or one that is not valid JSON gets the generic
                        // dialog; a valid body is parsed into ErrorResponse.
                        errorBody?.let { errorAsString ->
                            if (FormatUtil.isJSONValid(errorAsString)) {
                                val errorObject =
                                    Gson().fromJson(
                                        errorAsString,
                                        ErrorResponse::class.java
                                    )
                                // A banned user gets a login-denied dialog and an invalid number
                                // gets an inline error. Any other description in a valid 400 body
                                // leaves the screen unchanged.
                                if (errorObject?.error_description == ErrorCodes.USER_BANNED.toString()) {
                                    AlertDialogManager.showFullScreenErrorDialog(
                                        requireActivity(),
                                        R.string.login_denied_title,
                                        getString(R.string.login_denied_user_banned),
                                        errorCode = "1009"
                                    )
                                } else {
                                    // This compares the parsed description with the error code.
                                    if (errorObject?.error_description == ErrorCodes.INVALID_PHONE_NUMBER.toString()) {
                                        val errorText =
                                            getString(R.string.fake_num_registration_error) + ". [${getString(
                                                R.string.error_code_text
                                            )} 1016]"
                                        setError(errorText)
                                    }
                                }

                            } else {
                                val errorTimer =
                                    SharedPreferenceManager.get().getString(
                                        "GENERIC_ERROR_TIME_INTERVAL",
                                        null
                                    ) ?: getString(R.string.generic_error_default_time_interval)
                                AlertDialogManager.showFullScreenErrorDialog(
                                    requireActivity(),
                                    R.string.server_generic_error_title,
                                    String.format(
                                        getString(R.string.generic_error_message),
                                        errorTimer,
                                        getString(R.string.support_mail)
                                    ),
                                    R.string.generic_close,
                                    null,
                                    null,
                                    null,
                                    "1000"
                                )

                                CrashlyticsManager.sendLogForGenericError(
                                    throwable,
                                    "901",
                                    "TOK_DEF"
                                )
                            }

                        } ?: run {
                            val errorTimer =
                                SharedPreferenceManager.get().getString(
                                    "GENERIC_ERROR_TIME_INTERVAL",
                                    null
                                ) ?: getString(R.string.generic_error_default_time_interval)

                            AlertDialogManager.showFullScreenErrorDialog(
                                requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    errorTimer,
                                    getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                null,
                                null,
                                "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(
                                throwable,
                                "901",
                                "TOK_DEF"
                            )
                        }

                    }
                    401 -> {
                        val errorBody = throwable.response()?.errorBody()?.string()
                        // A 401 body is parsed without first checking that it is valid JSON, and a
                        // missing body goes to the generic dialog at the end.
                        errorBody?.let { errorAsString ->
                            val errorObject =
                                Gson().fromJson(errorAsString, ErrorResponse::class.java)
                            if (errorObject != null && errorObject.error_description == ErrorCodes.PIN_NOT_VALID.toString()) {
                                val errorText =
                                    getString(R.string.login_error_desc_pin_wrong_or_user_wrong) + " [${getString(
                                        R.string.error_code_text
                                    )} 1007]"
                                setError(errorText)
                                logOnboardingError(
                                    getString(R.string.wrong_registration_verification_code_error),
                                    "PIN_EDIT"
                                )
                                // Clearing the field triggers the text watcher, which re-runs the
                                // confirm-button check on the empty text.
                                pinEdit.text.clear()

                            } else if (errorObject != null && FormatUtil.isJSONValid(errorObject.error_description)) {
                                // error_description can itself hold a JSON string whose message
                                // and errorCode are combined. Example:
                                // {"message":"Blocked","errorCode":"55"} shows "Blocked [<error
                                // code text> 55]". getString throws when either key is missing.
                                val errorJson = JSONObject(errorObject.error_description)
                                errorJson.getString("message")
                                val errorText =
                                    errorJson.get("message").toString()+" [${getString(
                                        R.string.error_code_text
                                    )} "+errorJson.getString("errorCode")+"]"
                                setError(errorText)
                                logOnboardingError(errorText,"PIN_EDIT")
                            } else {
                                // USER_NOT_FOUND reuses the wrong-code message under a different
                                // error code. GENERIC_ERROR and any other description get the
                                // generic dialog.
                                if (errorObject != null && errorObject.error_description == ErrorCodes.USER_NOT_FOUND.toString()) {
                                    val errorText =
                                        getString(R.string.login_error_desc_pin_wrong_or_user_wrong) + " [${getString(
                                            R.string.error_code_text
                                        )} 1008]"
                                    setError(errorText)
                                    logOnboardingError(
                                        getString(R.string.login_error_desc_pin_wrong_or_user_wrong),
                                        "PIN_EDIT"
                                    )
                                } else {
                                    // GENERIC_ERROR also reports the wrong-code message to
                                    // analytics, which the final fallback does not do.
                                    if (errorObject != null && errorObject.error_description == ErrorCodes.GENERIC_ERROR.toString()) {
                                        val errorTimer =
                                            SharedPreferenceManager.get().getString(
                                                "GENERIC_ERROR_TIME_INTERVAL",
                                                null
                                            )
                                                ?: getString(R.string.generic_error_default_time_interval)
                                        AlertDialogManager.showFullScreenErrorDialog(
                                            requireActivity(),
                                            R.string.server_generic_error_title,
                                            String.format(
                                                getString(R.string.generic_error_message),
                                                errorTimer,
                                                getString(R.string.support_mail)
                                            ),
                                            R.string.generic_close,
                                            null,
                                            null,
                                            null,
                                            "1000"
                                        )
                                        CrashlyticsManager.sendLogForGenericError(
                                            throwable,
                                            "901",
                                            "TOK_GE"
                                        )
                                        logOnboardingError(
                                            getString(R.string.login_error_desc_pin_wrong_or_user_wrong),
                                            "PIN_EDIT"
                                        )
                                    } else {
                                        val errorTimer =
                                            SharedPreferenceManager.get()
                                                .getString(
                                                    "GENERIC_ERROR_TIME_INTERVAL",
                                                    null
                                                )
                                                ?: getString(R.string.generic_error_default_time_interval)

                                        AlertDialogManager.showFullScreenErrorDialog(
                                            requireActivity(),
                                            R.string.server_generic_error_title,
                                            String.format(
                                                getString(R.string.generic_error_message),
                                                errorTimer,
                                                getString(R.string.support_mail)
                                            ),
                                            R.string.generic_close,
                                            null,
                                            null,
                                            null,
                                            "1000"
                                        )
                                        CrashlyticsManager.sendLogForGenericError(
                                            throwable,
                                            "901",
                                            "TOK_DEF"
                                        )
                                    }
                                }

                            }
                        } ?: run {
                            val errorTimer =
                                SharedPreferenceManager.get().getString(
                                    "GENERIC_ERROR_TIME_INTERVAL",
                                    null
                                )
                                    ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(
                                requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    errorTimer,
                                    getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                null,
                                null,
                                "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(
                                throwable,
                                "901",
                                "TOK_DEF"
                            )
                        }

                    }
                    503 -> {
                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.server_generic_error_title,
                            getString(R.string.server_generic_error_on_token_login),
                            R.string.generic_close,
                            null,
                            null,
                            null,
                            "1013"
                        )
                    }
                    else -> {
                        // Any status not handled above, e.g. 403 or 500, gets the generic dialog.
                        val errorTimer =
                            SharedPreferenceManager.get().getString(
                                "GENERIC_ERROR_TIME_INTERVAL",
                                null
                            ) ?: getString(R.string.generic_error_default_time_interval)

                        AlertDialogManager.showFullScreenErrorDialog(
                            requireActivity(),
                            R.string.server_generic_error_title,
                            String.format(
                                getString(R.string.generic_error_message),
                                errorTimer,
                                getString(R.string.support_mail)
                            ),
                            R.string.generic_close,
                            null,
                            null,
                            null,
                            "1000"
                        )
                        CrashlyticsManager.sendLogForGenericError(
                            throwable,
                            "901",
                            "TOK_DEF"
                        )
                    }
                }
            }
            else -> {
                val errorTimer =
                    SharedPreferenceManager.get().getString(
                        "GENERIC_ERROR_TIME_INTERVAL",
                        null
                    ) ?: getString(R.string.generic_error_default_time_interval)

                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    R.string.server_generic_error_title,
                    String.format(
                        getString(R.string.generic_error_message),
                        errorTimer,
                        getString(R.string.support_mail)
                    ),
                    R.string.generic_close,
                    null,
                    null,
                    null,
                    "1000"
                )

                CrashlyticsManager.sendLogForGenericError(throwable, "901", "TOK_DEF")
            }
        }
    }

    /**
     * Entry point after a successful code login. Confirm and resend are disabled first, so the
     * screen cannot submit again while login continues or after the task is finished. Then the
     * additional-data check runs, and the parity of additionalResult chooses between the integrity
     * check and a direct call to performLogin.
     */
    internal fun handleLoginSuccess(loginResponse: LoginWithOAuth2Response, pinCode: String) {
        confirmButton.isEnabled = false
        sendNewPinText.isEnabled = false
        // This checks the loginResponse argument. When the check fails, the task is finished
        // and the login stops here.
        if (!AdditionalDataUtils.checkAdditionalData(
                loginResponse.additionalData,
                requireContext()
            )
        ) {
            requireActivity().finishAndRemoveTask()
            return
        }
        if (loginResponse.additionalResult != null) {
            // An even two-digit prefix in the decoded result requires an integrity check first
            Log.i(TAG, "additionalResult " + loginResponse.additionalResult)
            val additionalResult = loginResponse.additionalResult
            // Flags 0 is Base64.DEFAULT. The first two decoded characters are read as a number:
            // "42…" gives 42, which is even, so the integrity check runs; "17…" gives 17, which is
            // odd, so performLogin runs at once. Fewer than two characters or non-digits throw
            // here.
            val decodedString = Base64.decode(additionalResult, 0).toString(Charsets.UTF_8)
            val decodedInt = decodedString.substring(0, 2).toInt()
            if (decodedInt % 2 == 0) {
                // The integrity path continues through IntegrityResultHandler, which receives this
                // fragment, the response and the code. If appContext is null, nothing further
                // happens.
                appContext?.let { context ->
                    IntegrityManager(
                        context, additionalResult,
                        IntegrityResultHandler(this, context, loginResponse, pinCode),
                        loginResponse.sequence
                    )
                }
            } else {
                Log.i(TAG, "additionalResult check failed, proceed with flat login procedure")
                performLogin(loginResponse, pinCode)
            }
        } else {
            Log.i(TAG, "additionalResult is null, proceed with flat login procedure")
            performLogin(loginResponse, pinCode)
        }
    }

    /**
     * Commits a successful code login. It stores the response and sets fromHandleLoginSuccess for
     * onActivityResult, publishes the wallet prefix regex, resets preference flags, drops the
     * cached profile image, saves the tokens and profile through UserDAO and sends the push token.
     * It then either opens UpdateUserPinActivity with request code 1 or goes straight to e-mail
     * confirmation.
     */
    internal fun performLogin(loginResponse: LoginWithOAuth2Response, pinCode: String) {
        fromHandleLoginSuccess = true
        response = loginResponse
        // The regex is kept in memory and also saved under LAST_MULTI_WALLET_REGEX. The !! cannot
        // fail because response was assigned on the line above.
        BleConnectionRegex.value = response!!.userProfile.walletPrefixesRegex
        SharedPreferenceManager.get()
            .save("LAST_MULTI_WALLET_REGEX", response!!.userProfile.walletPrefixesRegex)
        AnalyticsManager.getInstance(requireContext())
            .setUserInfo(response!!.userProfile.userId.toString())
        // Both login paths set SHOW_FOOTER_MESSAGE to true and LOGOUT_FOR_CHANGE_PASSWORD to false
        // on every successful login.
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)

        //CLEAR PICASSO CACHE FOR USER PROFILE IMAGE
        val uri =
            Uri.parse("https://api.example:443/smart-vending-webapp/rest/oauth2/app-service/" + loginResponse.getUserProfile().getProfileImgLink())
        // Picasso drops its cached copy of the image at this URI, which is a fixed base address
        // plus the profile's image link, so the next load fetches the current image.
        Picasso.get().invalidate(uri)

        UserDAO.saveUserFirstLoginData(
            loginResponse.userProfile, pinCode, loginResponse.accessToken,
            loginResponse.refreshToken, loginResponse.expiresIn, loginResponse.getQrCodeEnabled(),
            loginResponse.getServicesPriority(), loginResponse.accountDeletionThreshold
        )
        // Runs after saveUserFirstLoginData has stored the profile and tokens from the same
        // response.
        UserDAO.updateUserDataAfterLogin(loginResponse)
        PushNotificationManager.sendPushTokenToServer(requireContext())

        // The flag and response are already set at this point, so onActivityResult can resume the
        // login from them.
        if (loginResponse.getUserProfile().hasToInsertCustomPinCode()) {
            val update = Intent(requireContext(), UpdateUserPinActivity::class.java)
            update.putExtra("disableBackNavigation", true)
            startActivityForResult(
                update,
                1
            )
        } else {
            proceedAfterHandleLoginSuccess(loginResponse)
        }
    }

    /**
     * Handles the return from UpdateUserPinActivity, launched with request code 1. RESULT_OK in a
     * registration mode continues the saved login. RESULT_OK in any other mode, such as profile
     * editing, sets result 100 (FROM_NUMBER_MODIFY) and finishes the host.
     * OK_FROM_REQUEST_BIOMETRIC resumes a code login the same way, but a Facebook login sends the
     * profile instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (isRegistration || isFromFacebookRegistration) {
                if (requestCode == 1) {
                    if (fromHandleLoginSuccess) {
                        if (response != null) {
                            proceedAfterHandleLoginSuccess(response!!)
                        }
                    } else if (fromHandleFbLoginSuccess) {
                        if (response != null) {
                            // Both branches open e-mail confirmation; only USER_INFO_NOT_CONFIRMED
                            // also logs the status.
                            if (response!!.getUserProfile().getRegistrationStatus() == "USER_INFO_NOT_CONFIRMED") {
                                AnalyticsManager.getInstance(context)
                                    .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
                                goToConfirmEmailActivity(response!!.userProfile.userId.toString())
                            } else {
                                goToConfirmEmailActivity(response!!.userProfile.userId.toString())
                            }
                        }
                    }
                }
            } else {
                requireActivity().setResult(100)
                requireActivity().finish()
            }
        }
        // This check does not depend on the RESULT_OK block or on the mode flags, so it applies in
        // every mode.
        if (resultCode == UpdateUserPinFragment.OK_FROM_REQUEST_BIOMETRIC) {
            if (requestCode == 1) {
                if (fromHandleLoginSuccess) {
                    if (response != null) {
                        proceedAfterHandleLoginSuccess(response!!)
                    }
                } else if (fromHandleFbLoginSuccess) {
                    if (response != null) {
                        // The Facebook profile is sent only on this result code; with RESULT_OK
                        // the Facebook path goes to e-mail confirmation instead.
                        sendFbUserData(response!!.getUserProfile(), response!!.getAccessToken())
                    }
                }
            }
        }
    }

    /**
     * Both outcomes open e-mail confirmation with the user id. The registration status only
     * decides whether the analytics status event is logged.
     */
    fun proceedAfterHandleLoginSuccess(loginResponse: LoginWithOAuth2Response) {
        if (loginResponse.getUserProfile().getRegistrationStatus() == "USER_INFO_NOT_CONFIRMED") {
            AnalyticsManager.getInstance(context)
                .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
            goToConfirmEmailActivity(loginResponse.userProfile.userId.toString())
        } else {
            goToConfirmEmailActivity(loginResponse.userProfile.userId.toString())
        }
    }

    /**
     * Facebook counterpart of handleLoginSuccess, with the same additional-data check and the same
     * parity rule. The integrity path uses IntegrityTokenHandler, which also receives the Facebook
     * token, and the direct path calls performFbLogin. Unlike the code-login version, it does not
     * disable the buttons.
     */
    internal fun handleLoginFbSuccess(
        loginResponse: LoginWithOAuth2Response,
        fbAccessToken: String,
        pinCode: String
    ) {
        // The received loginResponse is checked here. When the check fails, the task is finished
        // and the login stops here.
        if (!AdditionalDataUtils.checkAdditionalData(
                loginResponse.additionalData,
                requireContext()
            )
        ) {
            requireActivity().finishAndRemoveTask()
            return
        }
        if (loginResponse.additionalResult != null) {
            // An even two-digit prefix in the decoded result requires an integrity check first
            Log.i(TAG, "additionalResult " + loginResponse.additionalResult)
            val additionalResult = loginResponse.additionalResult
            val decodedString = Base64.decode(additionalResult, 0).toString(Charsets.UTF_8)
            // Same parse as in handleLoginSuccess: an even two-digit number such as 10 selects the
            // integrity check.
            val decodedInt = decodedString.substring(0, 2).toInt()
            if (decodedInt % 2 == 0) {
                appContext?.let { context ->
                    IntegrityManager(
                        context, additionalResult,
                        IntegrityTokenHandler(this, context, loginResponse, fbAccessToken, pinCode), loginResponse.sequence
                    )
                }
            } else {
                Log.i(TAG, "additionalResult check failed, proceed with flat login procedure")
                performFbLogin(loginResponse, fbAccessToken, pinCode)
            }
        } else {
            Log.i(TAG, "additionalResult is null, proceed with flat login procedure")
            performFbLogin(loginResponse, fbAccessToken, pinCode)
        }
    }

    /**
     * Commits a Facebook login. It sets response and fromHandleFbLoginSuccess, publishes the
     * wallet regex, logs a "facebook" sign-up with a timestamp and sets analytics properties for
     * wallets that match the active wallet's brand. It then resets the preference flags, drops the
     * cached profile image and finally asks FacebookManager for profile info through
     * FbLoginCallback.
     */
    internal fun performFbLogin(
        loginResponse: LoginWithOAuth2Response,
        fbAccessToken: String,
        pinCode: String
    ) {
        response = loginResponse
        fromHandleFbLoginSuccess = true
        BleConnectionRegex.value = response!!.userProfile.walletPrefixesRegex
        SharedPreferenceManager.get()
            .save("LAST_MULTI_WALLET_REGEX", response!!.userProfile.walletPrefixesRegex)
        val timestamp = Timestamp(System.currentTimeMillis())
        val date = Date(timestamp.time)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ITALY)
        val dateToString = simpleDateFormat.format(date)
        AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingSignUp(
            "facebook",
            dateToString
        )
        // use closes the Realm instance after the loop. A null current wallet skips the analytics
        // properties, and if several wallets share the active brand, the properties are logged
        // once per match.
        Realm.getDefaultInstance().use { realm ->
            val activeWallet = UserWalletDAO.getCurrentWallet(realm)
            activeWallet?.let { wallet: WalletRealmEntity ->
                for (userWallet in loginResponse.getUserProfile().getWallets()) {
                    if (userWallet.getWalletBrand() == wallet.walletBrand) {
                        AnalyticsManager.getInstance(context).logFirebaseSetPropertiesAfterToken(
                            userWallet.walletMainOfficeCod,
                            loginResponse.getUserProfile().getUserPrivacy()
                                .isPersonalDataElaboration().toString(),
                            loginResponse.getUserProfile().getUserPrivacy()
                                .isPromotionalCommunication().toString()
                        )
                    }
                }
            }
        }
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)

        //CLEAR PICASSO CACHE FOR USER PROFILE IMAGE
        val uri =
            Uri.parse("https://api.example:443/smart-vending-webapp/rest/oauth2/app-service/" + loginResponse.getUserProfile().getProfileImgLink())
        Picasso.get().invalidate(uri)

        // The callback receives this fragment, the response, the Facebook token and the code, so
        // the login can continue after the profile info arrives.
        FacebookManager.getInstance()
            .getProfileInfo(
                FbLoginCallback(this, loginResponse, fbAccessToken, pinCode)
            )
    }

    /**
     * Sends the profile built from the login response, authorized with the given access token.
     * Success and failure lead to the same navigation. When a custom code is still required, it
     * sets isFromFacebookRegistration and opens UpdateUserPinActivity with request code 1;
     * otherwise it opens e-mail confirmation.
     */
    fun sendFbUserData(
        userProfile: UserProfileExtended,
        accessToken: String
    ) {
        val body = generateProfileFromUser(userProfile)
        disposables += SmartVendingClient.updateProfile(requireContext(), body, accessToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                listener?.setLoading(true)
            }
            .doOnTerminate {
                listener?.setLoading(false)
            }
            .doOnError {
                listener?.setLoading(false)
            }.subscribe({
                if (userProfile.hasToInsertCustomPinCode()) {
                    // Set before the launch so that onActivityResult takes the registration branch
                    // on RESULT_OK.
                    isFromFacebookRegistration = true
                    val update = Intent(requireContext(), UpdateUserPinActivity::class.java)
                    update.putExtra("disableBackNavigation", true)
                    startActivityForResult(
                        update,
                        1
                    )
                } else if (userProfile.registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                    AnalyticsManager.getInstance(context)
                        .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
                    goToConfirmEmailActivity(userProfile.userId.toString())
                } else {
                    goToConfirmEmailActivity(userProfile.userId.toString())
                }
            }, {
                it.printStackTrace()
                if (userProfile.hasToInsertCustomPinCode()) {
                    isFromFacebookRegistration = true
                    val update =
                        Intent(requireContext(), UpdateUserPinActivity::class.java)
                    startActivityForResult(
                        update,
                        1
                    )
                } else if (userProfile.registrationStatus == "USER_INFO_NOT_CONFIRMED") {
                    AnalyticsManager.getInstance(context)
                        .logFirebaseOnBoardingStatus("USER_INFO_NOT_CONFIRMED")
                    goToConfirmEmailActivity(userProfile.userId.toString())
                } else {
                    goToConfirmEmailActivity(userProfile.userId.toString())
                }

            })
    }

    /**
     * Copies profile fields into the update request; surname becomes lastName and isHasFbAccount
     * becomes hasFacebookAccount. Profile fields not listed here are not part of the request.
     */
    private fun generateProfileFromUser(userProfile: UserProfileExtended): UpdateProfileRequest.ProfileToUpdate {
        return UpdateProfileRequest.ProfileToUpdate(
            id = userProfile.userId,
            accountDeletionTime = userProfile.accountDeletionTime,
            email = userProfile.email,
            fbId = userProfile.fbId,
            forceLogout = userProfile.forceLogout,
            hasFacebookAccount = userProfile.isHasFbAccount,
            newUser = userProfile.newUser,
            firstName = userProfile.firstName,
            lastName = userProfile.surname,
            lastDateFBSync = userProfile.lastDateFBSync,
            newNotificationsNumber = userProfile.newNotificationsNumber,
            profileImgLink = userProfile.profileImgLink,
            wallets = userProfile.wallets
        )
    }

    /**
     * Confirm is enabled only while FormatUtil accepts the current text as a verification code, so
     * an empty or partial code keeps it disabled if the validator rejects it.
     */
    private fun refreshButtonState() {
        confirmButton.isEnabled = FormatUtil.validateVerificationCode(pinEdit.text.toString())
    }

    /**
     * Every onboarding error is reported with this screen's name and class name. fieldOnError
     * names the control involved, CONFIRM_BUTTON or PIN_EDIT.
     */
    private fun logOnboardingError(errorMsg: String, fieldOnError: String) {
        AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingError(
            errorMsg,
            "sign_up_phone_verification_code",
            "SignUpStep2Fragment",
            fieldOnError
        )
    }

    /**
     * Implemented by the host activity. setLoading comes from BaseLoadingListener and is the only
     * member this class calls.
     */
    interface SignUpStep2Listener : BaseLoadingListener {
        fun onPhoneNumberConfirmedToEditProfile()
    }

    /**
     * Argument keys and constants shared by newInstance and onCreate; both sides must use the same
     * key for each value.
     */
    companion object {
        /**
         * Same string as the screen name that logOnboardingError sends to analytics.
         */
        const val SCREEN_NAME = "sign_up_phone_verification_code"
        private const val PREFIX_KEY = "PREFIX_KEY"
        private const val PHONE_NUMBER_WITH_PREFIX_KEY = "PHONE_NUMBER_KEY"
        private const val IS_REGISTRATION = "IS_REGISTRATION"
        private const val FROM_EDIT_PROFILE_KEY = "FROM_EDIT_PROFILE_KEY"
        private const val HAS_NFC_KEY = "HAS_NFC_KEY"
        private const val USER_ID_KEY = "USER_ID_KEY"
        private const val ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY"
        private const val FB_ACCESS_TOKEN_KEY = "FB_ACCESS_TOKEN_KEY"
        private const val FB_ID_KEY = "FB_ID_KEY"
        private val SMS_GET_TIMEOUT = null
        /**
         * Tick interval of the resend countdown, and also the divisor that turns the remaining
         * milliseconds into seconds.
         */
        private const val COUNTDOWN_INTERVAL: Long = 1000
        const val TAG = "SignUpStep2Fragment"
        /**
         * Matches the result code 100 that onActivityResult sets after the number was changed from
         * the profile.
         */
        const val FROM_NUMBER_MODIFY = 100

        /**
         * Builds the arguments read in onCreate and in the request methods. Optional ids and
         * tokens are stored even when null, and getString then returns null for them. The timeout
         * is stored only when it is non-null, so a null timeout reads back as 0.
         */
        @JvmStatic
        fun newInstance(
            prefix: String,
            phoneNumberWithPrefix: String,
            smsGetTimeout: Long?,
            hasNfc: Boolean,
            isRegistration: Boolean,
            fromEditProfile: Boolean = false,
            userId: String? = null,
            accessToken: String? = null,
            fbId: String? = null,
            fbAccessToken: String? = null
        ): SignUpStep2Fragment {
            val fragment = SignUpStep2Fragment()
            val args = Bundle()
            args.putString(PREFIX_KEY, prefix)
            args.putString(PHONE_NUMBER_WITH_PREFIX_KEY, phoneNumberWithPrefix)
            args.putBoolean(HAS_NFC_KEY, hasNfc)
            args.putBoolean(IS_REGISTRATION, isRegistration)
            args.putString(USER_ID_KEY, userId)
            args.putString(ACCESS_TOKEN_KEY, accessToken)
            args.putString(FB_ACCESS_TOKEN_KEY, fbAccessToken)
            args.putBoolean(FROM_EDIT_PROFILE_KEY, fromEditProfile)
            args.putString(FB_ID_KEY, fbId)
            smsGetTimeout?.let {
                args.putLong(SMS_GET_TIMEOUT, it)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
