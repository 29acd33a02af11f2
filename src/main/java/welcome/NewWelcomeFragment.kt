/*
 * Shows a welcome screen with Facebook, phone-number, sign-up and biometric login, and takes each
 * accepted login through to the next screen. On each resume it checks the app version. On view
 * creation it wires the notification-permission events of NewWelcomeViewModel and, when a user has
 * logged in before on this device, offers a biometric prompt. The Facebook path runs
 * checkFbStatus, the SDK login, proceedWithFacebookLogin, handleLoginSuccess and performLogin; the
 * biometric path runs loginWithCredentials, handleLoginSuccessForBiometrics,
 * performLoginForBiometrics and proceedWithNavigation. Both success handlers may insert an
 * integrity check, driven by the response's additionalResult, before login data is saved and
 * navigation starts, while loading state and most navigation go through the host's
 * NewWelcomeListener and Rx subscriptions are collected in the inherited disposables.
 */
package welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import biometrics.BiometricAuthenticationListener
import biometrics.BiometricUtils
import com.binaryfork.spanny.Spanny
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.renrafen.vending.R
import com.renrafen.vending.SmartVendingApplication
import com.renrafen.vending.databinding.FragmentNewWelcomeBinding
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.NewFullScreenAlertManager
import com.renrafen.vending.manager.analytics.AnalyticsManager
import com.renrafen.vending.manager.bluetooth.BleConnectionRegex
import com.renrafen.vending.manager.facebook.FacebookManager
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.manager.trust.DelegateInitApp
import com.renrafen.vending.model.dto.CheckFbResponse
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.dao.UserWalletDAO
import com.renrafen.vending.persistence.entity.WalletRealmEntity
import com.renrafen.vending.persistence.entity.clone.UserClone
import com.renrafen.vending.ui.fragment.BaseLoginFragment
import com.renrafen.vending.ui.fragment.NewWelcomeViewModel
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.update_user_pin_code.UpdateUserPinActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.AdditionalDataUtils
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.OSUtils
import com.renrafen.vending.util.ViewUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.LoggableEvents
import com.renrafen.vending.util.logger.logdatamodel.AppInitData
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.BaseResponse
import com.squareup.picasso.Picasso
import integrity.IntegrityManager
import integrity.IntegrityTokenResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import kotlinx.coroutines.launch
import login_activity.LoginActivity
import notification.PushNotificationManager
import org.json.JSONObject
import retrofit2.HttpException

/**
 * As a BiometricAuthenticationListener, this fragment receives the results of its own
 * BiometricUtils prompts: onSuccess starts the stored-credential login and onError reveals the
 * biometric button.
 */
class NewWelcomeFragment : BaseLoginFragment(), BiometricAuthenticationListener {

    companion object {
        const val TAG = "NewWelcomeFragment"
        /**
         * Argument key under which newInstance stores the NFC flag and onCreate reads it back.
         */
        private const val HAS_NFC_KEY = "HAS_NFC_KEY"

        /**
         * The flag goes into the arguments Bundle rather than a field, so it survives the system
         * recreating the fragment; onCreate copies it into hasNfc.
         */
        @JvmStatic
        fun newInstance(hasNfc: Boolean) = NewWelcomeFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean(HAS_NFC_KEY, hasNfc)
            arguments = bundle
        }
    }

    /**
     * Set in onCreateView; binding reads it through !!, so any access before that throws
     * NullPointerException.
     */
    private var _binding: FragmentNewWelcomeBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds the host activity only when it implements NewWelcomeListener, else null; every call
     * through it uses ?., so a host without the interface gets no callbacks.
     */
    internal var listener: NewWelcomeListener? = null
    /**
     * Stays false when no arguments were set; passed to each login request, to the DB backup and
     * to the login event log.
     */
    private var hasNfc = false
    private lateinit var facebookButton: ImageButton
    private lateinit var loginButton: Button
    private lateinit var signUpButton: Button
    private lateinit var orTxt: TextView
    private lateinit var solveAProblemTextView: TextView
    private lateinit var splashImage : ImageView
    private lateinit var splashText : TextView
    private lateinit var biometricButton : ImageButton

    /**
     * Application context captured in onAttach. Both success handlers run their integrity check
     * only inside a let on this value, so while it is null they do nothing after disabling the
     * buttons.
     */
    private var appContext: Context? = null
    /**
     * Filled in onViewCreated. The biometric login reads its userId, mobile, pinCode and isoCode
     * with !!, so that flow expects this value and those fields to be non-null.
     */
    private var lastLoggedUser : UserClone? = null
    /**
     * Last accepted login response, written by performLogin and performLoginForBiometrics;
     * onActivityResult reads it when the pin update started with request code 1 returns.
     */
    var response: LoginWithOAuth2Response? = null


    private val viewModel: NewWelcomeViewModel by viewModels()
    /**
     * Written only by performLoginForBiometrics; proceedWithFacebookLogin and loginWithCredentials
     * keep their own local isFirstLogin values, which this field does not affect.
     */
    var isFirstLogin = false
    /**
     * Registered in a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires. Granted or denied, the callback reruns viewModel.initialize
     * with the new permission state in effect.
     */
    private val permissionRequestLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            viewModel.initialize(requireContext())
        }
    /**
     * Loaded from the POST_NOTIFICATION_ALERT preference in onCreateView, defaulting to false when
     * the key is absent.
     */
    internal var postNotificationAlertShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, hasNfc keeps its default of false.
        arguments?.let {
            hasNfc = it.getBoolean(HAS_NFC_KEY)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement NewWelcomeListener leaves listener null, and
        // loadingListener below then becomes null as well.
        if (context is NewWelcomeListener) {
            listener = context
        }
        appContext = requireActivity().applicationContext
        // The inherited loadingListener gets the same object, so BaseLoginFragment code that uses
        // loadingListener reaches the same host.
        loadingListener = listener
    }

    override fun onDetach() {
        super.onDetach()
        // Both references are cleared, so no callback reaches a detached host.
        listener = null
        loadingListener = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance(context).trackSplashScreen(activity)
        // Runs on every resume, so each return to this screen starts another version check.
        showNewVersion()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The views are cached in lateinit fields here; reading any of them before onCreateView
        // throws UninitializedPropertyAccessException.
        _binding = FragmentNewWelcomeBinding.inflate(inflater, container, false)

        facebookButton = binding.fbBtn
        orTxt = binding.orTxt
        // Registers the Facebook callback each time the view is created; that callback receives
        // the result of loginWithFacebookSdk.
        initFacebookLogin()
        // The Facebook button and the separator are made visible each time the view is created,
        // whatever the layout declares.
        facebookButton.visibility = View.VISIBLE
        orTxt.visibility = View.VISIBLE
        signUpButton = binding.signUpBtn
        loginButton = binding.loginBtn
        solveAProblemTextView = binding.solveAProblemTv
        splashImage = binding.splashImage
        splashText = binding.splashText
        biometricButton = binding.biometricButton


        // The listeners capture the lateinit fields assigned above, so this call must stay after
        // every assignment.
        setupListeners()

        postNotificationAlertShown = SharedPreferenceManager.get().getBoolean("POST_NOTIFICATION_ALERT", false)

        return binding.root
    }

    private fun setupListeners() {
        facebookButton.setOnClickListener {
            onFacebookClick()
        }
        // FAQ, login and sign-up navigation is left to the host; every login call in this file
        // passes true for flagPinInsertion.
        solveAProblemTextView.setOnClickListener { listener?.onGoToFaq() }
        loginButton.setOnClickListener { listener?.onGoToLogin(true) }
        signUpButton.setOnClickListener { onSignUpClick() }
        // The manual biometric prompt ends in onSuccess or onError, just like the automatic prompt
        // from loginWithBiometrics.
        biometricButton.setOnClickListener{ onBiometricClick() }
    }

    private fun onFacebookClick() {
        // When checkRegistrationsWithOnlyNumbers reports true, the user is warned first: the main
        // button still continues to checkFbStatus, and the second button goes to phone login
        // instead.
        if (FormatUtil.checkRegistrationsWithOnlyNumbers()) {
            AlertDialogManager.showAlert(
                context = requireContext(),
                titleRes = R.string.double_registration_title,
                messageRes = R.string.double_registration_message,
                buttonRes = R.string.double_registration_start_login,
                buttonClick = { _, _ -> checkFbStatus() },
                secondButtonRes = R.string.double_registration_cancel,
                secondButtonClick = { _, _ -> listener?.onGoToLogin(true) }
            )
        } else {
            checkFbStatus()
        }
    }

    private fun onSignUpClick() {
        // Mirror of onFacebookClick: when checkRegistrationsWithOnlyFbId reports true, the main
        // button continues to sign-up, and the second button switches to the Facebook flow through
        // checkFbStatus.
        if (FormatUtil.checkRegistrationsWithOnlyFbId()) {
                AlertDialogManager.showAlert(
                    context = requireContext(),
                    titleRes = R.string.double_registration_title,
                    messageRes = R.string.double_registration_fb_message,
                    buttonRes = R.string.double_registration_start_login,
                    buttonClick = { _, _ -> listener?.onGoToSignUp() },
                    secondButtonRes = R.string.double_registration_cancel,
                    secondButtonClick = { _, _ -> checkFbStatus() }
                )
        } else {
            listener?.onGoToSignUp()
        }
    }

    private fun onBiometricClick() {
        // activity is cast to LoginActivity, so this click needs that host; under any other host
        // the cast throws ClassCastException.
        BiometricUtils.showBiometricPrompt(
            titleString = getString(R.string.biometric_prompt_title),
            subTitleString = getString(R.string.biometric_prompt_subtitle),
            descriptionString = getString(R.string.biometric_prompt_description),
            activity = activity as LoginActivity,
            fragment = this,
            listener = this,
            context = requireContext(),
            forBiometricEnroll = true
        )
    }

    override fun setError(error: String?) {
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        // Any error the prompt reports makes the biometric button visible, so the user can retry
        // by hand.
        if(biometricButton.visibility != View.VISIBLE) biometricButton.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are in place before initialize runs.
        observeViewModel()
        viewModel.initialize(requireContext())

        // Reads the last logged user from the local database; when there is none, no biometric
        // prompt appears on its own.
        lastLoggedUser = UserDAO.getLastLoggedUserClone()
        lastLoggedUser?.let{
            loginWithBiometrics()
        }
    }
    private fun observeViewModel() {
        with(viewModel) {
            // The let runs only when getContentIfNotHandledOrReturnNull returns a permission; a
            // null result is skipped.
            checkPermission.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull()
                    ?.let { permission ->
                        when {
                            // When Android says a rationale should be shown,
                            // sendPermissionRationale runs in a coroutine tied to the fragment's
                            // lifecycle. Otherwise the system permission dialog opens, and its
                            // answer comes back to permissionRequestLauncher.
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                permission
                            ) -> lifecycleScope.launch {
                                sendPermissionRationale(
                                    this@with,
                                    permission,
                                    this@NewWelcomeFragment
                                )
                            }

                            else -> permissionRequestLauncher.launch(permission)
                        }
                    }
            }
            appSettingsNavigation.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandledOrReturnNull()
                    ?.let {

                        // The message is the base text, a newline, then the bold-text string
                        // formatted with the app name; toString turns the Spanny into plain text.
                        val positiveMessage = Spanny(getString(R.string.post_notification_alert_message))
                            .append("\n")
                            .append(
                                String.format(
                                    getString(R.string.post_notification_alert_message_bold),
                                    getString(R.string.app_name)
                                )
                            )
                            .toString()
                        // The primary button opens this app's settings page through
                        // openAppSettings; the secondary button's handler is empty.
                        AlertDialogManager.showNewAlertDialog(
                            requireActivity(),
                            Alert.SimpleWithMessage(
                                titleRes = R.string.post_notification_alert_title,
                                message = positiveMessage,
                                buttonRes = R.string.post_notification_alert_message_negative_button,
                                buttonClick = {
                                    openAppSettings()
                                },
                                secondaryButtonRes = R.string.post_notification_alert_message_positive_button,
                                secondaryButtonClick = {
                                }
                            )
                        )
                    }
            }
        }
    }

    internal fun openAppSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI naming this app opens the system
        // details page for the app.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireActivity().packageName, null)
        )
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    internal fun showNewVersion(){
        // When offline, a full-screen dialog with code 1001 appears. Its retry calls
        // showNewVersion again, which re-checks connectivity before sending any request.
        if (!NetworkConnectionMonitor.Network.isConnected){
            AlertDialogManager.showFullScreenErrorDialog(
                requireActivity(),
                titleResId = R.string.no_connection_alert_title,
                messageResId = getString(R.string.no_connection_alert_desc),
                btnTextResId = R.string.retry,
                btnClick = {
                    showNewVersion()
                },
                secondaryBtnTextResId = null,
                secondaryBtnClick = null,
                errorCode = "1001",
            )

        } else {
            // subscribeOn moves the request onto the io scheduler wherever it sits in the chain,
            // and observeOn delivers results on the main thread. On error, both doOnError and
            // doOnTerminate run, so setLoading(false) is called twice.
            disposables.add(
                SmartVendingClient.checkAppVersion(requireContext())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe { onShowNewVersionSubscribe() }
                    .doOnTerminate { onShowNewVersionTerminate() }
                    .doOnError { onShowNewVersionError() }
                    .subscribe(
                        { response -> handleAppVersionResponse(response) },
                        { e -> handleAppVersionError(e) }
                    )
            )
        }
    }


    private fun onShowNewVersionSubscribe() {
        listener?.setLoading(true)
    }

    private fun onShowNewVersionTerminate() {
        listener?.setLoading(false)
    }

    private fun onShowNewVersionError() {
        listener?.setLoading(false)
    }

    private fun handleAppVersionResponse(response: BaseResponse) {
        // A ko result with a message logs analytics and then shows the update screen; a ko result
        // with a null or empty message does nothing. The update screen's retry runs showNewVersion
        // again, and a null errorCode is passed as an empty string.
        if (response.result.equals("ko")) {
            if (!response.message.isNullOrEmpty()) {
                AnalyticsManager.getInstance(requireContext()).logCheckAppVersionFullScreen(
                    "A_4.2.0",
                    Build.VERSION.RELEASE,
                    "01",
                    OSUtils.getDeviceId(requireContext())
                )
                NewFullScreenAlertManager().downloadNewAppVersion(
                    this,
                    response.message,
                    { showNewVersion() },
                    response.errorCode ?: ""
                )
            }
        } else if (response.result.equals("ok")) {
            // An ok result stores the server's interval, or the default string resource when that
            // is null or empty, so the error handlers below find GENERIC_ERROR_TIME_INTERVAL set.
            // Any other result is ignored.
            if (!response.genericErrorTimeInterval.isNullOrEmpty()) {
                SharedPreferenceManager.get().save("GENERIC_ERROR_TIME_INTERVAL", response.genericErrorTimeInterval)
            } else {
                SharedPreferenceManager.get().save(
                    "GENERIC_ERROR_TIME_INTERVAL",
                    getString(R.string.generic_error_default_time_interval)
                )
            }
        }
    }

    private fun handleAppVersionError(e: Throwable) {
        // Falls back to the default interval resource when no ok response has stored an interval.
        var genericErrorTimeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL",null)
        if (genericErrorTimeInterval == null) {
            genericErrorTimeInterval = getString(R.string.generic_error_default_time_interval)
        }
        // Dialogs appear only while the inherited genericErrorFullScreen is null; the Crashlytics
        // log at the end is sent in every case.
        if (genericErrorFullScreen == null) {
            // When offline, the dialog has code 1001 with close and retry. When online, it has
            // code 1000, and its message is formatted with the interval and the support mail
            // string; for example, a stored "30" is passed as the first format argument.
            if (!OSUtils.hasInternetConnection(context)) {
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    titleResId = R.string.no_connection_alert_title,
                    messageResId = getString(R.string.no_connection_alert_desc_for_login),
                    btnTextResId = R.string.generic_close,
                    btnClick = null,
                    secondaryBtnTextResId = R.string.retry,
                    secondaryBtnClick = {
                        showNewVersion()
                    },
                    "1001"
                )
            } else {
                val message = String.format(getString(R.string.generic_error_message),genericErrorTimeInterval, getString(R.string.support_mail))
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    titleResId = R.string.server_generic_error_title,
                    messageResId = message,
                    btnTextResId = R.string.generic_close,
                    btnClick = null,
                    secondaryBtnTextResId = R.string.retry,
                    secondaryBtnClick = {
                        showNewVersion()
                    },
                    "1000"
                )
            }
        }
        CrashlyticsManager.sendLogForGenericError(e, "900", "CAV")
    }

    private fun initFacebookLogin() {
        val loginManager = LoginManager.getInstance()
        // The callback is registered on the shared DelegateInitApp.callbackManager, which
        // onActivityResult feeds, so SDK login results come back to this object.
        loginManager.registerCallback(
            DelegateInitApp.callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    Log.i(TAG, "Login Facebook onSuccess")
                    // loginWithFacebookSdk disabled touch, so each outcome here turns it back on
                    // first.
                    ViewUtil.enableDisableTouchInView(activity, true)
                    // After a successful SDK login, the current access token supplies both the
                    // token and the user id for proceedWithFacebookLogin.
                    proceedWithFacebookLogin(AccessToken.getCurrentAccessToken()!!.token, AccessToken.getCurrentAccessToken()!!.userId)
                }

                override fun onCancel() {
                    Log.d(TAG, "Login Facebook onCancel")
                    ViewUtil.enableDisableTouchInView(activity, true)
                }

                override fun onError(error: FacebookException) {
                    Log.d(TAG, "Login Facebook onError: ${error.message}")
                    ViewUtil.enableDisableTouchInView(activity, true)
                    // SDK errors show a generic full-screen error with code 1004 and no retry.
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        titleResId = R.string.server_generic_error_title,
                        messageResId = getString(R.string.server_generic_error_desc),
                        btnTextResId = R.string.generic_got_it_button,
                        btnClick = null,
                        errorCode = "1004"
                    )
                }
            }
        )
    }


/**
 * Needs a connection; when offline, the login no-connection screen appears with code 1001 and no
 * retry handler.
 */
internal fun proceedWithFacebookLogin(fbAccessToken: String?, fbId: String){
        if (OSUtils.hasInternetConnection(context)) {
            // It counts as a first login when UserDAO has no record of this Facebook id logging in
            // on this device.
            val isFirstLogin = !UserDAO.checkLoggedWithFacebook(fbId)
            // When the SDK token is null, the Facebook id is sent in its place, and performLogin
            // later stores that same value as the Facebook token.
            val fbTokenForOAuthToken = fbAccessToken ?: fbId
            // A success response first passes through the inherited
            // checkRecoveryTransactionsAndProceed, which is given handleLoginSuccess as its
            // continuation; failures go to handleLoginExceptionFacebook.
            disposables.add(
                SmartVendingClient.loginWithFacebook(requireContext(), fbTokenForOAuthToken, hasNfc,false, isFirstLogin)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe { listener?.setLoading(true) }
                    .doOnTerminate { listener?.setLoading(false) }
                    .doOnError { listener?.setLoading(false) }
                    .subscribe(
                        { response -> checkRecoveryTransactionsAndProceed(response, fbTokenForOAuthToken, isFirstLogin, this::handleLoginSuccess) },
                        { e ->
                            e.printStackTrace()
                            handleLoginExceptionFacebook(e)
                        }
                    )
            )
        } else {
            showNoConnectionFullScreenForLogin(retryClickListener = null, errorCode = "1001")
        }
    }

    internal fun checkFbStatus() {
        if (OSUtils.hasInternetConnection(context)) {
            // facebookId may be null, and handleCheckFbResponse treats that as a case of its own.
            val facebookId = FormatUtil.getFacebookId()
            // Unlike the other requests in this class, this one does not toggle the loading state.
            disposables.add(SmartVendingClient.checkFbStatus(requireContext(), facebookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribe(
                    { response -> handleCheckFbResponse(facebookId, response) },
                    { e -> handleCheckFbError(e) }
                )
            )
        } else {
            showNoConnectionFullScreenForLogin(
                retryClickListener = null,
                errorCode = "1001"
            )
        }
    }


    private fun handleCheckFbResponse(facebookId: String?, response: CheckFbResponse) {
        // An ok result goes straight to the SDK login. A ko result shows the server message: with
        // no proceed button when facebookId is null, proceeding through checkFbProceedWithoutPhone
        // when no phone number is on file, and proceeding to the SDK login otherwise. Any other
        // result does nothing. A ko response is read with response.message!!, so it must carry a
        // message.
        when (response.result) {
            "ok" -> loginWithFacebookSdk()
            "ko" -> {
                if (facebookId == null) {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.notice_dialog_title,
                        response.message!!,
                        R.string.generic_close,
                        null,
                        null,
                        null,
                        errorCode = response.errorCode
                    )
                } else if (response.userPhoneNumber == null) {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.notice_dialog_title,
                        response.message!!,
                        R.string.check_fb_proceed_button,
                        { checkFbProceedWithoutPhone(facebookId) },
                        R.string.generic_cancel,
                        null,
                        errorCode = response.errorCode
                    )
                } else {
                    AlertDialogManager.showFullScreenErrorDialog(
                        requireActivity(),
                        R.string.notice_dialog_title,
                        response.message!!,
                        R.string.check_fb_proceed_button,
                        { loginWithFacebookSdk() },
                        R.string.generic_cancel,
                        null,
                        errorCode = response.errorCode
                    )
                }
            }
        }
    }
    private fun checkFbProceedWithoutPhone(facebookId: String) {
        loginWithFacebookSdk()
    }

    private fun handleCheckFbError(e: Throwable) {
        // handleHttpError returns true when it has dealt with the error; only on false does this
        // method show its own dialog and send the CFB_ERR Crashlytics log.
        if (!handleHttpError(e)) {
            if (!OSUtils.hasInternetConnection(context)) {
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    titleResId = R.string.no_connection_alert_title,
                    messageResId = getString(R.string.no_connection_alert_desc_for_login),
                    btnTextResId = R.string.generic_close,
                    btnClick = null,
                    secondaryBtnTextResId = R.string.retry,
                    secondaryBtnClick = {
                        checkFbStatus()
                    },
                    errorCode = "1001"
                )
            } else {
                // Same fallback as handleAppVersionError: the stored interval, else the default
                // string resource.
                var genericErrorTimeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL",null)
                if (genericErrorTimeInterval == null) {
                    genericErrorTimeInterval = getString(com.renrafen.vending.R.string.generic_error_default_time_interval)
                }
                AlertDialogManager.showFullScreenErrorDialog(
                    requireActivity(),
                    titleResId = R.string.server_generic_error_title,
                    messageResId = String.format(
                        getString(R.string.generic_error_message),
                        genericErrorTimeInterval,
                        getString(R.string.support_mail)
                    ),
                    btnTextResId = R.string.generic_close,
                    btnClick = null,
                    secondaryBtnTextResId = R.string.retry,
                    secondaryBtnClick = {
                        checkFbStatus()
                    },
                    errorCode = "1000"
                )
            }
            CrashlyticsManager.sendLogForGenericError(e, "900", "CFB_ERR")
        }
    }

    private fun loginWithFacebookSdk() {
        if (OSUtils.hasInternetConnection(context)) {
            // Touch stays disabled until the callback registered in initFacebookLogin turns it
            // back on after success, cancel or error.
            ViewUtil.enableDisableTouchInView(activity, false)

            // Logging out first drops any cached SDK session, so this login starts without a
            // previous session and asks again for the listed read permissions.
            LoginManager.getInstance().logOut()
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                listOf("email", "public_profile", "user_birthday", "user_hometown", "user_friends")
            )
        } else {
            showNoConnectionFullScreenForLogin(
                retryClickListener = null,
                errorCode = "1001"
            )
        }
    }
    private fun loginWithBiometrics() {
        // The automatic prompt needs hasBiometricCapabilities to return BIOMETRIC_SUCCESS and
        // biometric login to be enabled for the last user; otherwise nothing is shown and the
        // button's visibility is not changed here.
        if(BiometricUtils.hasBiometricCapabilities(requireContext()) == BiometricManager.BIOMETRIC_SUCCESS){
            if (UserDAO.getUserHasBiometricLoginEnabled(lastLoggedUser!!.userId)) {
                biometricButton.visibility = View.VISIBLE
                BiometricUtils.showBiometricPrompt(
                    titleString = getString(R.string.biometric_prompt_title),
                    subTitleString = getString(R.string.biometric_prompt_subtitle),
                    descriptionString = getString(R.string.biometric_prompt_description),
                    activity = requireActivity(),
                    fragment = this,
                    listener = this,
                    context = requireContext(),
                    true
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook callback manager before the RESULT_OK filter, so
        // cancels and errors from the SDK login still reach the callback from initFacebookLogin.
        DelegateInitApp.callbackManager.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // pin update started from proceedWithNavigation
            1 -> response?.let {
                // A null userId turns into the text "null" through toString.
                goToUpdateInfoActivity(it.userProfile?.userId.toString())
            }

            else -> {}
        }

    }

    override fun onSuccess() {
        // A successful biometric prompt logs in with the stored phone credentials of the last
        // logged user.
        loginWithCredentials()
    }
    private fun loginWithCredentials() {
        if (OSUtils.hasInternetConnection(context)) {
            // It counts as a first login when UserDAO has no record of this mobile number logging
            // in. The mobile, pin code and ISO code all come from lastLoggedUser through !!, so
            // all three must be stored for that user.
            val isFirstLogin = !UserDAO.checkLoggedWithPhoneNumb(lastLoggedUser!!.mobile!!)
            val isoPrefix = lastLoggedUser!!.isoCode!!
            disposables.add(
                SmartVendingClient.loginWithCredentials(requireContext(), lastLoggedUser!!.mobile!!, lastLoggedUser!!.pinCode!!, hasNfc, isFirstLogin, false, isoPrefix)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe { listener?.setLoading(true) }
                    .doOnTerminate { listener?.setLoading(false) }
                    .doOnError { listener?.setLoading(false) }
                    .subscribe(
                        { response -> handleLoginWithCredentialsResponse(response,isFirstLogin)},
                        { e ->
                            e.printStackTrace()
                            handleLoginExceptionBiometrics(e)
                        }
                    )
            )
        } else {
            showNoConnectionFullScreenForLogin(
                retryClickListener = null,
                errorCode = "1001"
            )
        }
    }

    private fun handleLoginWithCredentialsResponse(response: LoginWithOAuth2Response, isFirstLogin: Boolean) {
        // The pin code fills the slot that the Facebook flow gives to its token, and
        // handleLoginSuccessForBiometrics is the continuation.
        checkRecoveryTransactionsAndProceed(response,lastLoggedUser!!.pinCode!!, isFirstLogin, this::handleLoginSuccessForBiometrics)
    }

    internal fun handleLoginSuccess(loginResponse: LoginWithOAuth2Response, fbTokenForOAuthToken: String, firstLogin: Boolean) {
        // All four entry buttons are disabled, so no second login can start while this one is
        // processed; nothing in this class enables them again.
        facebookButton.isEnabled = false
        biometricButton.isEnabled = false
        loginButton.isEnabled = false
        signUpButton.isEnabled = false
        // This checks the additional data of loginResponse. When the check fails the task is
        // closed and this handler stops here.
        if (!AdditionalDataUtils.checkAdditionalData(loginResponse.additionalData, requireContext())){
            requireActivity().finishAndRemoveTask()
            return
        }
        val additionalResult = loginResponse.additionalResult

        if (additionalResult != null) {

            Log.i(TAG,"additionalResult ${loginResponse.additionalResult}")
            // Base64.decode with flag 0 uses DEFAULT mode. The first two characters of the decoded
            // text are parsed as an integer, so the text must start with two characters that toInt
            // accepts. For example, text starting with 42 gives 42, which is even, so the
            // integrity check runs; text starting with 07 gives 7, which is odd, so the login goes
            // straight on.
            val additionalResultSplit = String(Base64.decode(additionalResult, 0)).substring(0..1)
            val integrityParity = additionalResultSplit.toInt().rem(2) == 0
            if(integrityParity){
                // IntegrityManager reports through this lambda, together with
                // loginResponse.sequence. Only Success, with an ok reply, and
                // ProceedWithoutValidation lead on to performLogin.
                appContext?.let{ integrityContext ->
                    val integrityManager = IntegrityManager(integrityContext, additionalResult, {
                        when (it) {
                            is IntegrityTokenResponse.Success -> {
                                // Sends the token, the access token and the user id to
                                // checkAdditionalResult; only an ok reply reaches performLogin.
                                disposables.add(
                                    SmartVendingClient.checkAdditionalResult(
                                        integrityContext,
                                        (it as IntegrityTokenResponse.Success).token,
                                        loginResponse.accessToken,loginResponse.userProfile?.userId.toString(),
                                        null
                                    )
                                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                        .doOnSubscribe { listener?.setLoading(true) }
                                        .doOnTerminate { listener?.setLoading(false) }
                                        .doOnError { listener?.setLoading(false) }
                                        .subscribe(
                                            { response -> handleCheckAdditionalResult(response, loginResponse, fbTokenForOAuthToken, firstLogin) },
                                            { e -> handleCheckAdditionalError(e, loginResponse, fbTokenForOAuthToken, firstLogin) }
                                        ))
                            }
                            is IntegrityTokenResponse.Loading -> {
                                // Loading states are passed on to the host's loading indicator.
                                listener?.setLoading((it as IntegrityTokenResponse.Loading).isLoading)
                            }
                            is IntegrityTokenResponse.StoreError->{

                                // A store error shows a dialog and also logs the user out through
                                // HttpManager with false.
                                AlertDialogManager.showFullScreenErrorDialog(
                                    hostActivity = requireActivity(),
                                    titleResId = R.string.mandatory_play_store,
                                    messageResId = getString(R.string.play_store_disabled_error),
                                    btnTextResId = R.string.generic_got_it_button,
                                    btnClick = {},
                                    secondaryBtnTextResId = null,
                                    secondaryBtnClick = {},
                                    errorCode = it.errorCode
                                )

                                HttpManager.getInstance(requireContext()).doRequest().doLogout(false)

                            }
                            is IntegrityTokenResponse.Attack -> {
                                // This result closes the task and removes it from recents.
                                requireActivity().finishAndRemoveTask()
                            }
                            is IntegrityTokenResponse.TryGetUpdateError-> {
                                // An outdated store or a missing account only shows a dialog, and
                                // the buttons stay disabled.
                                AlertDialogManager.showFullScreenErrorDialog(
                                    hostActivity = requireActivity(),
                                    titleResId = R.string.mandatory_play_update,
                                    messageResId = getString(R.string.play_store_outdated_error),
                                    btnTextResId = R.string.generic_got_it_button,
                                    btnClick = {},
                                    secondaryBtnTextResId = null,
                                    secondaryBtnClick = {},
                                    errorCode = it.errorCode
                                )
                            }
                            is IntegrityTokenResponse.NoPlayAccount ->{
                                AlertDialogManager.showFullScreenErrorDialog(
                                    hostActivity = requireActivity(),
                                    titleResId = R.string.mandatory_play_account,
                                    messageResId = getString(R.string.play_store_no_account_found),
                                    btnTextResId = R.string.generic_got_it_button,
                                    btnClick = {},
                                    secondaryBtnTextResId = null,
                                    secondaryBtnClick = null,
                                    errorCode = it.errorCode
                                )
                            }
                            is IntegrityTokenResponse.ProceedWithoutValidation -> {
                                Log.i("LoginStep2Fragment","proceeding with no validation")
                                performLogin(loginResponse, fbTokenForOAuthToken, firstLogin)
                            }
                            else -> {
                                Log.i(TAG, "IntegrityTokenResponse is not success")
                                // Any state not handled above closes the task.
                                requireActivity().finishAndRemoveTask()
                            }
                        }
                    }, loginResponse.sequence)
                }
            } else {
                Log.i("LoginStep2Fragment","additionalResult check failed, proceed with flat login procedure")
                // Odd parity skips the integrity check.
                performLogin(loginResponse, fbTokenForOAuthToken, firstLogin)
            }
        } else {
            Log.i("LoginStep2Fragment","additionalResult is null, proceed with flat login procedure")
            performLogin(loginResponse, fbTokenForOAuthToken, firstLogin)
        }
    }

    private fun handleCheckAdditionalResult(response: BaseResponse?, loginResponse: LoginWithOAuth2Response, fbTokenForOAuthToken: String, firstLogin: Boolean) {
        // Any reply other than ok, including a null one, ends here with no navigation and no
        // dialog.
        if (response?.result != null && response.result == "ok") {
            performLogin(loginResponse,  fbTokenForOAuthToken, firstLogin)
        }
    }

    private fun handleCheckAdditionalError(e: Throwable?, loginResponse: LoginWithOAuth2Response, fbTokenForOAuthToken: String, firstLogin: Boolean) {
        e?.printStackTrace()
        // A CompositeException is judged by its wrapped exceptions; any other error by itself.
        if (e != null) {
            // The first exception decides the outcome. A 401 closes the task, and any other HTTP
            // code offers a retry of the login.
            val exceptions = if (e is CompositeException) e.exceptions else listOf(e)
            if(exceptions.isNotEmpty() && exceptions.first() is HttpException) {
                val httpException: HttpException = exceptions.first() as HttpException
                if (httpException.code() == 401) {
                    requireActivity().finishAndRemoveTask()
                } else {
                    // The retry button calls performLogin with the saved arguments, so the login
                    // goes on without another integrity check.
                    AlertDialogManager.showFullScreenErrorDialog(
                        hostActivity = requireActivity(),
                        titleResId = R.string.generic_something_went_wrong_error,
                        messageResId = getString(R.string.generic_temporary_error_retry),
                        btnTextResId = R.string.generic_got_it_button,
                        btnClick = { performLogin(loginResponse, fbTokenForOAuthToken, firstLogin) },
                        secondaryBtnTextResId = null,
                        secondaryBtnClick = null,
                        errorCode = null
                    )
                }
            } else {
                AlertDialogManager.showFullScreenErrorDialog(
                    hostActivity = requireActivity(),
                    titleResId = R.string.generic_something_went_wrong_error,
                    messageResId = getString(R.string.generic_temporary_error_retry),
                    btnTextResId = R.string.generic_got_it_button,
                    btnClick = { performLogin(loginResponse, fbTokenForOAuthToken, firstLogin) },
                    secondaryBtnTextResId = null,
                    secondaryBtnClick = null,
                    errorCode = null
                )
            }
        }
    }

    private fun performLogin(loginResponse: LoginWithOAuth2Response, fbTokenForOAuthToken: String, firstLogin: Boolean) {
        // Kept so that onActivityResult can use it when a pin update returns.
        this.response = loginResponse
        SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
        SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
        // The wallet prefix regex is set in BleConnectionRegex for the app and saved under
        // LAST_MULTI_WALLET_REGEX.
        BleConnectionRegex.value = loginResponse.userProfile.walletPrefixesRegex
        SharedPreferenceManager.get().save("LAST_MULTI_WALLET_REGEX",loginResponse.userProfile.walletPrefixesRegex)
        // Evicts Picasso's cached copy of the profile image, so the next load fetches it again.
        Picasso.get().invalidate("https://app-service.example:443/smart-vending-webapp/rest/oauth2/app-service/${loginResponse.userProfile.profileImgLink}".toUri())
        // Only USER_INFO_NOT_CONFIRMED and REGISTRATION_COMPLETED save the login data locally
        // before navigating; the onboarding and phone-confirmation branches navigate without
        // saving it here.
        when (loginResponse.userProfile.registrationStatus) {
            "ONBOARDING_CREATE_WALLET" -> goToOnBoardingCreateWallet()
            "ONBOARDING_LEGAL_CONTENT" -> goToOnBoardingLegalContent()

            "USER_INFO_NOT_CONFIRMED" -> {
                // Saves the Facebook token value with the OAuth tokens, then applies the rest of
                // the response through updateUserDataAfterLogin.
                UserDAO.saveUserFBFirstLoginData(loginResponse.userProfile, fbTokenForOAuthToken,
                    loginResponse.accessToken, loginResponse.refreshToken, loginResponse.expiresIn,
                    loginResponse.qrCodeEnabled, false, loginResponse.blacklistVMScan, "", loginResponse.servicesPriority,loginResponse.accountDeletionThreshold)
                UserDAO.updateUserDataAfterLogin( loginResponse )
                goToUpdateInfoActivity(loginResponse.userProfile.userId.toString())
            }

            "PHONE_NUMBER_NOT_CONFIRMED" ->{
                // The push token is sent before the Facebook profile is read.
                PushNotificationManager.sendPushTokenToServer(requireContext())
                // With a profile, the host receives the id, or an empty string when it is absent,
                // and the birthday time. Without one, the token value fills both the fbId and the
                // fbAccessToken parameters, and the birthday is null.
                FacebookManager.getInstance().getProfileInfo { profileJson: JSONObject?, _ ->
                    if (profileJson != null) {
                        val fbId = if (profileJson.has("id")) {
                            profileJson["id"] as String
                        } else {
                            ""
                        }
                        val birthday = FacebookManager.getInstance().getBirthDayDateFromFBObject(profileJson)
                        listener?.onGoToConfirmFbPhoneNumber(
                            loginResponse.userProfile.userId.toString(),
                            loginResponse.accessToken,
                            fbId,
                            fbTokenForOAuthToken,
                            birthday?.time
                        )
                    } else {
                        listener?.onGoToConfirmFbPhoneNumber(
                            loginResponse.userProfile.userId.toString(),
                            loginResponse.accessToken,
                            fbTokenForOAuthToken,
                            fbTokenForOAuthToken,
                            null
                        )
                    }
                }
            }

            "REGISTRATION_COMPLETED" -> {
                UserDAO.saveUserFBFirstLoginData(loginResponse.userProfile, fbTokenForOAuthToken,
                    loginResponse.accessToken, loginResponse.refreshToken, loginResponse.expiresIn,
                    loginResponse.qrCodeEnabled, false, loginResponse.blacklistVMScan, "", loginResponse.servicesPriority,loginResponse.accountDeletionThreshold)
                UserDAO.updateUserDataAfterLogin( loginResponse )
                // Backs up the local DB only when a user is logged in and forceSendLocalDb is
                // true; a null value counts as false.
                if (UserDAO.isUserLoggedIn() && loginResponse.userProfile.forceSendLocalDb != null && loginResponse.userProfile.forceSendLocalDb!!) {
                    sendDBBackUpToServer(
                        loginResponse.userProfile.userId!!.toInt(),
                        hasNfc
                    )
                }
                // The APP_INIT event, the cleanup of old transactions and the login event log all
                // run before the main page opens.
                EventsLog.logEvent(LoggableEvents.Events.APP_INIT, AppInitData(false, false, null,null, SmartVendingApplication.startCheckEnv) )
                cleanOldTransaction()
                sendEventLogOnLogin(hasNfc)
                goToMainPageActivity(loginResponse.userProfile.userPrivacy, firstLogin, loginResponse.userProfile.newUser, loginResponse.profileCompleteAction, loginResponse.userProfile.hasToInsertCustomPinCode())
            }

            else -> {
                // Any status not listed shows the generic full-screen error.
                Log.w("LoginStep1Fragment", "Registration status not handled.")
                showFullScreenGenericError()
            }
        }
    }

    /**
     * Biometric twin of handleLoginSuccess. The buttons, parity rule and integrity states are the
     * same, but each path that continues calls performLoginForBiometrics with the pin code.
     */
    fun handleLoginSuccessForBiometrics(loginResponse: LoginWithOAuth2Response, pinCode: String, firstLogin: Boolean) {
        facebookButton.isEnabled = false
        biometricButton.isEnabled = false
        loginButton.isEnabled = false
        signUpButton.isEnabled = false
        // As in handleLoginSuccess, this checks the additional data of loginResponse, and the
        // handler stops after finishAndRemoveTask.
        if (!AdditionalDataUtils.checkAdditionalData(loginResponse.additionalData, requireContext())){
            requireActivity().finishAndRemoveTask()
            return
        }
        val additionalResult = loginResponse.additionalResult

        if (additionalResult != null) {

            Log.i(TAG,"additionalResult ${loginResponse.additionalResult}")

            val additionalResultSplit = String(Base64.decode(additionalResult, 0)).substring(0..1)
            val integrityParity = additionalResultSplit.toInt().rem(2) == 0
            if(integrityParity){
                appContext?.let{ integrityContext ->
                    val integrityManager = IntegrityManager(integrityContext, additionalResult, {
                        when (it) {
                            is IntegrityTokenResponse.Success -> {
                                disposables.add(
                                    SmartVendingClient.checkAdditionalResult(
                                        integrityContext,
                                        (it as IntegrityTokenResponse.Success).token,
                                        loginResponse.accessToken,loginResponse.userProfile?.userId.toString(),
                                        null
                                    )
                                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                        .doOnSubscribe { listener?.setLoading(true) }
                                        .doOnTerminate { listener?.setLoading(false) }
                                        .doOnError { listener?.setLoading(false) }
                                        .subscribe(
                                            { response -> handleCheckAdditionalResultForBiometrics(response, loginResponse, firstLogin, pinCode) },
                                            { e -> handleCheckAdditionalErrorForBiometrics(e, loginResponse,  pinCode, firstLogin) }
                                        ))
                            }
                            is IntegrityTokenResponse.Loading -> {
                                listener?.setLoading((it as IntegrityTokenResponse.Loading).isLoading)
                            }
                            is IntegrityTokenResponse.StoreError->{

                                AlertDialogManager.showFullScreenErrorDialog(
                                    hostActivity = requireActivity(),
                                    titleResId = R.string.mandatory_play_store,
                                    messageResId = getString(R.string.play_store_disabled_error),
                                    btnTextResId = R.string.generic_got_it_button,
                                    btnClick = {},
                                    secondaryBtnTextResId = null,
                                    secondaryBtnClick = {},
                                    errorCode = it.errorCode
                                )

                                HttpManager.getInstance(requireContext()).doRequest().doLogout(false)

                            }
                            is IntegrityTokenResponse.Attack -> {
                                requireActivity().finishAndRemoveTask()

                            }
                            is IntegrityTokenResponse.TryGetUpdateError-> {
                                AlertDialogManager.showFullScreenErrorDialog(
                                    hostActivity = requireActivity(),
                                    titleResId = R.string.mandatory_play_update,
                                    messageResId = getString(R.string.play_store_outdated_error),
                                    btnTextResId = R.string.generic_got_it_button,
                                    btnClick = {},
                                    secondaryBtnTextResId = null,
                                    secondaryBtnClick = {},
                                    errorCode = it.errorCode
                                )
                            }
                            is IntegrityTokenResponse.NoPlayAccount ->{
                                AlertDialogManager.showFullScreenErrorDialog(
                                    hostActivity = requireActivity(),
                                    titleResId = R.string.mandatory_play_account,
                                    messageResId = getString(R.string.play_store_no_account_found),
                                    btnTextResId = R.string.generic_got_it_button,
                                    btnClick = null,
                                    secondaryBtnTextResId = null,
                                    secondaryBtnClick = null,
                                    errorCode = it.errorCode
                                )
                            }
                            is IntegrityTokenResponse.ProceedWithoutValidation -> {
                                Log.i("LoginStep2Fragment","proceeding with no validation")
                                performLoginForBiometrics(loginResponse,firstLogin,pinCode)
                            }
                            else -> {
                                Log.i(TAG, "IntegrityTokenResponse is not success")
                                requireActivity().finishAndRemoveTask()
                            }
                        }
                    }, loginResponse.sequence)
                }
            } else {
                Log.i("NewWelcomeFragment","additionalResult check failed, proceed with flat login procedure")
                performLoginForBiometrics(loginResponse, firstLogin, pinCode)
            }
        } else {
            Log.i("NewWelcomeFragment","additionalResult is null, proceed with flat login procedure")
            performLoginForBiometrics(loginResponse, firstLogin, pinCode)
        }
    }

    /**
     * Only an ok reply continues. The parameter order differs from the error handler below: here
     * pinCode comes last, and there it comes before firstLogin.
     */
    private fun handleCheckAdditionalResultForBiometrics(response: BaseResponse?, loginResponse: LoginWithOAuth2Response, isFirstLogin: Boolean, pinCode: String) {
        if (response?.result != null && response.result == "ok") {
            performLoginForBiometrics(loginResponse, isFirstLogin, pinCode)
        }
    }

    private fun handleCheckAdditionalErrorForBiometrics(e: Throwable?, loginResponse: LoginWithOAuth2Response, pinCode: String, firstLogin: Boolean) {
        e?.printStackTrace()
        // The biometric twin uses the same rule, and a 401 closes the task.
        if (e != null) {
            val exceptions = if (e is CompositeException) e.exceptions else listOf(e)
            if(exceptions.isNotEmpty() && exceptions.first() is HttpException) {
                val httpException: HttpException = exceptions.first() as HttpException
                if (httpException.code() == 401) {
                    requireActivity().finishAndRemoveTask()
                } else {
                    // Retry calls performLoginForBiometrics directly with the saved arguments.
                    AlertDialogManager.showFullScreenErrorDialog(
                        hostActivity = requireActivity(),
                        titleResId = R.string.generic_something_went_wrong_error,
                        messageResId = getString(R.string.generic_temporary_error_retry),
                        btnTextResId = R.string.generic_got_it_button,
                        btnClick = { performLoginForBiometrics(loginResponse, firstLogin, pinCode) },
                        secondaryBtnTextResId = null,
                        secondaryBtnClick = null,
                        errorCode = null
                    )
                }
            } else {
                AlertDialogManager.showFullScreenErrorDialog(
                    hostActivity = requireActivity(),
                    titleResId = R.string.generic_something_went_wrong_error,
                    messageResId = getString(R.string.generic_temporary_error_retry),
                    btnTextResId = R.string.generic_got_it_button,
                    btnClick = { performLoginForBiometrics(loginResponse, firstLogin, pinCode) },
                    secondaryBtnTextResId = null,
                    secondaryBtnClick = null,
                    errorCode = null
                )
            }
        }
    }

    private fun performLoginForBiometrics(loginResponse: LoginWithOAuth2Response, firstLogin: Boolean, pinCode: String) {
        // Both the response and the first-login flag are stored on the fragment.
        this.response = loginResponse
        this.isFirstLogin = firstLogin
        // Records a phone onboarding login in analytics, then sends the push token.
        AnalyticsManager.getInstance(requireContext()).logFirebaseOnBoardingLogin("phone")

        PushNotificationManager.sendPushTokenToServer(requireContext())
        BleConnectionRegex.value = loginResponse.userProfile.walletPrefixesRegex
        SharedPreferenceManager.get().save("LAST_MULTI_WALLET_REGEX", loginResponse.userProfile.walletPrefixesRegex)
        // use closes the default Realm instance when the block ends, even if it throws;
        // proceedWithNavigation also starts inside the block.
        Realm.getDefaultInstance().use { realm ->
            val currentWallet = UserWalletDAO.getCurrentWallet(realm) as WalletRealmEntity?
            currentWallet?.let { current ->
                for (walletResponse in loginResponse.userProfile.wallets) {
                    for (wallet in loginResponse.userProfile.wallets) {
                        // For each wallet whose brand matches the current local wallet, the
                        // wallet's main-office code and the two privacy flags, as text, are set as
                        // analytics properties.
                        if (wallet.walletBrand == current.walletBrand) {
                            AnalyticsManager.getInstance(context).logFirebaseSetPropertiesAfterToken(
                                wallet.walletMainOfficeCod,
                                loginResponse.userProfile.userPrivacy.isPersonalDataElaboration.toString(),
                                loginResponse.userProfile.userPrivacy.isPromotionalCommunication.toString()
                            )
                        }
                    }
                }
            }
            SharedPreferenceManager.get().save("SHOW_FOOTER_MESSAGE", true)
            SharedPreferenceManager.get().save("LOGOUT_FOR_CHANGE_PASSWORD", false)
            Picasso.get().invalidate("https://app-service.example:443/smart-vending-webapp/rest/oauth2/app-service/${loginResponse.userProfile.profileImgLink}".toUri())
            val userId = loginResponse.userProfile.userId.toString()

            // Saves the pin code with the tokens, where performLogin saves the Facebook token
            // value.
            UserDAO.saveUserFirstLoginData(loginResponse.userProfile, pinCode, loginResponse.accessToken, loginResponse.refreshToken, loginResponse.expiresIn, loginResponse.qrCodeEnabled, loginResponse.servicesPriority, loginResponse.accountDeletionThreshold)
            UserDAO.updateUserDataAfterLogin( loginResponse )

            // local DB backup when the server requests it
            if (UserDAO.isUserLoggedIn() && loginResponse.userProfile.forceSendLocalDb != null && loginResponse.userProfile.forceSendLocalDb!!) {
                sendDBBackUpToServer(loginResponse.userProfile.userId!!.toInt(), hasNfc)
            }

            EventsLog.logEvent(LoggableEvents.Events.APP_INIT, AppInitData(false, false, null,null, SmartVendingApplication.startCheckEnv))

            proceedWithNavigation(loginResponse, userId, firstLogin)
        }
    }

    private fun proceedWithNavigation(loginResponse: LoginWithOAuth2Response, userId: String, firstLogin: Boolean) {
        // Unlike performLogin, this has no PHONE_NUMBER_NOT_CONFIRMED branch, so that status ends
        // in the generic error.
        when (loginResponse.userProfile.registrationStatus) {
            "USER_INFO_NOT_CONFIRMED" ->{
                // A user who must set a custom pin goes first to UpdateUserPinActivity with back
                // navigation disabled. Request code 1 returns to onActivityResult, which opens the
                // update-info screen only on RESULT_OK.
                if(loginResponse.userProfile.hasToInsertCustomPinCode()){
                    val intent = Intent(requireContext(), UpdateUserPinActivity::class.java).apply {
                        putExtra("disableBackNavigation", true)
                    }
                    startActivityForResult(intent, 1)
                } else {
                    // Otherwise, the confirm-email screen opens.
                    goToConfirmEmailActivity(userId)
                }
            }
            "ONBOARDING_CREATE_WALLET" -> goToOnBoardingCreateSingleWalletActivity()
            "ONBOARDING_LEGAL_CONTENT" -> goToOnBoardingLegalContentActivity()
            "REGISTRATION_COMPLETED" -> {
                // A completed registration cleans old transactions and logs the login event before
                // the main page opens.
                cleanOldTransaction()
                sendEventLogOnLogin(hasNfc)
                goToMainPageActivity( loginResponse.userProfile.userPrivacy,firstLogin, loginResponse.userProfile.newUser, loginResponse.profileCompleteAction, loginResponse.userProfile.hasToInsertCustomPinCode())

            }
            else -> {
                Log.w("LoginStep2Fragment", "Registration status not handled.")
                showFullScreenGenericError()
            }
        }
    }

    fun goToOnBoardingCreateWallet() {
        val onBoardingIntent = Intent(context, OnboardingActivity::class.java).apply {
            putExtra("frgToLoad", 0)
        }
        // finish() only schedules the end of the activity, so the fragment is still attached when
        // startActivity runs just after it. frgToLoad selects the onboarding page.
        activity?.finish()
        startActivity(onBoardingIntent)
    }

    /**
     * Same as goToOnBoardingCreateWallet, but with frgToLoad set to 2.
     */
    fun goToOnBoardingLegalContent() {
        val onBoardingIntent = Intent(context, OnboardingActivity::class.java).apply {
            putExtra("frgToLoad", 2)
        }
        activity?.finish()
        startActivity(onBoardingIntent)
    }

    /**
     * Callbacks the host activity implements to receive navigation requests and, through
     * BaseLoadingListener, the setLoading calls made in this class.
     */
    interface NewWelcomeListener : BaseLoadingListener {
        /**
         * Every call in this class passes true for flagPinInsertion.
         */
        fun onGoToLogin(flagPinInsertion: Boolean)
        fun onGoToSignUp()
        fun onGoToFaq()
        fun onGoToTermsAndConditions()
        fun onGoToPrivacyPolicy()
        /**
         * Called from performLogin for PHONE_NUMBER_NOT_CONFIRMED. birthDate is null whenever the
         * Facebook profile was not returned, and may be null otherwise.
         */
        fun onGoToConfirmFbPhoneNumber(
            userId: String,
            accessToken: String,
            fbId: String,
            fbAccessToken: String,
            birthDate: Long?
        )
    }
}
