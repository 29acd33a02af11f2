/*
 * Turns login results into the next screen or an error for the login fragments that subclass it.
 * After a successful login, a subclass calls checkRecoveryTransactionsAndProceed, which posts any
 * pending recovery transactions before it runs the subclass's callback. The goTo* helpers then
 * finish the host activity and start the next one. Failures go to one of four handlers: plain,
 * Facebook, biometrics or auto login. Each switches on the HTTP status and the parsed
 * error_description, then picks an inline setError message or a full-screen dialog, often
 * depending on whether the subclass is LoginStep2Fragment or NewWelcomeFragment; network uploads
 * are tracked in the shared disposables.
 */
package com.renrafen.vending.ui.fragment

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.renrafen.vending.R
import com.renrafen.vending.manager.CrashlyticsManager
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.manager.network.http.errors.ErrorResponse
import com.renrafen.vending.manager.preferences.SharedPreferenceManager
import com.renrafen.vending.manager.transactions.RecoveryTransactionManager
import com.renrafen.vending.model.dto.LastTransactionModel
import com.renrafen.vending.model.dto.LoginWithOAuth2Response
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel
import com.renrafen.vending.model.dto.cloneModel
import com.renrafen.vending.persistence.dao.LogDAO
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.persistence.realm.RealmManager
import com.renrafen.vending.ui.activity.ConfirmUserInfoActivity
import com.renrafen.vending.ui.activity.MainPageActivity
import com.renrafen.vending.ui.activity.PrivacySelectionActivity
import com.renrafen.vending.ui.onboarding.OnboardingActivity
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.widget.custom.BaseLoadingListener
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.logger.EventsLog
import com.renrafen.vending.util.logger.logdatamodel.EventModel
import com.renrafen.vending.util.logger.logdatamodel.TransactionsDbBackUpData
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.startActivityWithPushAnimation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import javax.net.ssl.SSLPeerUnverifiedException
import loginStep2.LoginStep2Fragment
import notification.SupportManager
import org.json.JSONObject
import retrofit2.HttpException
import welcome.NewWelcomeFragment

/**
 * Subclasses must implement setError, which receives inline messages that already end in a
 * bracketed error code, such as '<message> [<error_code_text> 1018]'.
 */
abstract class BaseLoginFragment : BaseFragment() {

    /**
     * Set to true when the recovery upload subscribes and to false when it ends or fails; when
     * null the calls are skipped, so a subclass without a spinner can leave it unset.
     */
    protected var loadingListener: BaseLoadingListener? = null

    /**
     * Holds the last full-screen dialog opened by showGenericErrorAccessFullScreen or by the 503
     * branches of the recovery upload; the other dialogs in this class are not stored here, so it
     * does not always match what is on screen.
     */
    protected var genericErrorFullScreen: AlertDialog? = null

    /**
     * The same instance answers getTransactionArray and, after the upload succeeds,
     * saveTransaction(), so both calls go through one helper held for the fragment's lifetime.
     */
    private val recoveryTransactionHelper = RecoveryTransactionManager()

    /**
     * If there are recovery transaction that the user has to sync with the server.
     * When the sync is finished, it proceeds calling callback()
     */
    protected fun checkRecoveryTransactionsAndProceed(
        loginResponse: LoginWithOAuth2Response,
        param: String,
        firstLogin: Boolean,
        callback: (LoginWithOAuth2Response, String, Boolean) -> Unit
    ) {
        // Opened on the calling thread; each branch below closes it, either at once when nothing
        // is pending or when the upload subscribes.
        val realm = Realm.getDefaultInstance()
        // Pending recovery transactions for the logged-in user id; a non-empty array means the
        // callback must wait for the server round trip.
        val transactionArray = recoveryTransactionHelper.getTransactionArray(loginResponse.userProfile.userId, realm)

        if (transactionArray.size > 0) {
            // The callback runs only on the success path, and only when saveTransaction() returns
            // true; every error path shows a dialog and leaves the login flow stopped at this
            // screen.
            disposables.add(
                SmartVendingClient.sendRecoveryTransactionsPostLogin(requireContext(), loginResponse.userProfile.userId.toString(), loginResponse.accessToken, transactionArray)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // doOnSubscribe sits below subscribeOn, so this runs on the thread that
                        // called subscribe, the one that opened the Realm instance, which Realm
                        // needs for close().
                        realm.close()
                        // The loading state is switched off again by doOnTerminate or doOnError,
                        // whichever way the request ends.
                        loadingListener?.setLoading(true)
                    }
                    .doOnTerminate { loadingListener?.setLoading(false) }
                    .doOnError { loadingListener?.setLoading(false) }
                    .subscribe({ recoveryResponse ->
                        if (recoveryTransactionHelper.saveTransaction()) {
                            // Proceeds the following actions with correct data
                            loginResponse.userProfile.wallets = recoveryResponse.userWallets
                            // The wallets in the login response are replaced by those the recovery
                            // call returned, so the callback receives the post-recovery wallets
                            // rather than the ones from the login call.
                            callback(loginResponse, param, firstLogin)
                        } else {
                            // Show a generic error and skip the following actions
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                ?: getString(R.string.generic_error_default_time_interval)

                            // The interval text comes from the GENERIC_ERROR_TIME_INTERVAL
                            // preference, or from the default string resource when it is unset,
                            // and is formatted with the support mail into the message; every code
                            // 1000 dialog in this class builds its text the same way.
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    timeInterval, getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                errorCode = "1000"
                            )
                            // Logged under tag TOK_RCV, the same tag the request-failure branch
                            // uses; here the response's toString() becomes the throwable's
                            // message, because no exception exists for a failed save.
                            CrashlyticsManager.sendLogForGenericError(Throwable(recoveryResponse.toString()), "901", "TOK_RCV")
                        }
                    }, { throwable ->
                        throwable.printStackTrace()
                        // Only HTTP 503 is singled out; any other failure, including non-HTTP
                        // ones, gets the generic code 1000 dialog.
                        when {
                            // Manage the 503 error specifically for Login page or show the generic one
                            throwable is HttpException && throwable.code() == 503 -> {
                                // LoginStep2Fragment gets a dialog with code 1013 whose reference
                                // is kept; every other subclass goes to
                                // showServiceUnavailableFullscreenAlert.
                                when (this) {
                                    is LoginStep2Fragment -> {
                                        genericErrorFullScreen = AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                            R.string.server_generic_error_title,
                                            getString(R.string.server_generic_error_on_token_login),
                                            R.string.generic_close,
                                            errorCode = "1013"
                                        )
                                    }
                                    else -> {
                                        // A plain, unshown AlertDialog is stored first, so
                                        // genericErrorFullScreen is non-null when
                                        // showServiceUnavailableFullscreenAlert is called.
                                        genericErrorFullScreen = AlertDialog.Builder(requireContext()).create()
                                        showServiceUnavailableFullscreenAlert()
                                    }
                                }
                            }
                            else -> {
                                // Same interval lookup and message as the save-failure branch
                                // above.
                                val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                    ?: getString(R.string.generic_error_default_time_interval)
                                AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                    R.string.server_generic_error_title,
                                    String.format(
                                        getString(R.string.generic_error_message),
                                        timeInterval, getString(R.string.support_mail)
                                    ),
                                    R.string.generic_close,
                                    null,
                                    errorCode = "1000"
                                )
                                // Unlike the save-failure branch, this one logs the original
                                // throwable.
                                CrashlyticsManager.sendLogForGenericError(throwable, "901", "TOK_RCV")
                            }
                        }
                    })
            )
        } else {
            // User doesn't have pending transactions, close realm and follow with callback()
            realm.close()
            // No network call happens on this path, so the callback runs synchronously before this
            // method returns.
            callback(loginResponse, param, firstLogin)
        }
    }

    // handles login errors
    protected fun handleLoginException(error: Throwable) {
        // Dispatch order: HTTP errors by status first, then SSL peer verification failures with
        // code 1006, then anything else as a generic code 1000 error logged under tag TOK_DEF.
        if (error is HttpException) {
            when (error.code()) {
                503 -> {
                    // A 503 has no code-specific dialog here; the shared service-unavailable alert
                    // handles it for every subclass.
                    showServiceUnavailableFullscreenAlert()
                }
                401 -> {
                    // The error body is read into a string once; an OkHttp response body can be
                    // consumed only once, so every branch below reuses this parse.
                    val jsonError = error.response()?.errorBody()?.string()
                    if (jsonError != null) {
                        // Gson maps the body onto ErrorResponse; only error_description is
                        // compared, against the string form of ErrorCodes constants, and the first
                        // match in this chain wins.
                        val gsonError = Gson().fromJson(jsonError, ErrorResponse::class.java)
                        // Wrong PIN: NewWelcomeFragment shows a dismiss-only dialog with code
                        // 1007, while other subclasses get an inline error with code 1018.
                        if (gsonError?.error_description == ErrorCodes.PIN_NOT_VALID.toString()) {
                            when (this) {
                                is NewWelcomeFragment -> {
                                    AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title,
                                        getString(R.string.login_error_desc_pin_wrong_or_user_wrong),
                                        R.string.generic_got_it_button,
                                        {},
                                        null,
                                        {}
                                    ),
                                        "1007")
                                }
                                else -> {
                                    // Subclasses other than LoginStep2Fragment see the
                                    // verification-code wording, and LoginStep2Fragment sees the
                                    // combined wrong-PIN-or-user text; either way setError gets
                                    // e.g. '<text> [<error_code_text> 1018]'.
                                    val errorMessage =
                                            if (this !is LoginStep2Fragment) getString(R.string.wrong_verification_code_error)
                                            else getString(R.string.login_error_desc_pin_wrong_or_user_wrong)
                                    setError(errorMessage + " [${getString(R.string.error_code_text)} 1018]")
                                    // Only LoginStep2Fragment resets its PIN field after a wrong
                                    // PIN.
                                    if (this is LoginStep2Fragment) {
                                        this.clearPinInput()
                                    }
                                }
                            }
                        } else if (gsonError?.error_description == ErrorCodes.USER_NOT_FOUND.toString()) {
                            // Unknown user follows the same split, but with code 1008 in both the
                            // dialog and the inline text, and LoginStep2Fragment calls clearInputs
                            // rather than clearPinInput.
                            when (this) {
                                is NewWelcomeFragment -> {
                                    AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                        R.string.notice_dialog_title,
                                        getString(R.string.login_error_desc_pin_wrong_or_user_wrong),
                                        R.string.generic_got_it_button,
                                        {},
                                        null,
                                        {}
                                    ),
                                        "1008")
                                }
                                else -> {
                                    val errorMessage =
                                            if (this !is LoginStep2Fragment) getString(R.string.user_not_found_code_error)
                                            else getString(R.string.login_error_desc_pin_wrong_or_user_wrong)
                                    setError(errorMessage + " [${getString(R.string.error_code_text)} 1008]")
                                    if (this is LoginStep2Fragment) {
                                        this.clearInputs()
                                    }
                                }
                            }
                        } else if (gsonError?.error_description == ErrorCodes.USER_BANNED.toString()) {
                            // A banned user always gets the full-screen 1009 dialog;
                            // LoginStep2Fragment clears its inputs first.
                            if (this is LoginStep2Fragment)
                                this.clearInputs()
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.login_denied_title,
                                getString(R.string.login_denied_user_banned),
                                errorCode = "1009"
                            )
                        } else if (gsonError?.error_description == ErrorCodes.FORCE_APP.toString()) {
                            // The download link comes from the X-Download-Url response header, not
                            // the body; when the header is missing, the dialog's OK action opens
                            // nothing.
                            val downloadUrl = error.response()?.headers()?.get("X-Download-Url")
                            showNewVersionAlert(downloadUrl)
                        } else if (gsonError?.error_description == ErrorCodes.GENERIC_ERROR.toString()) {
                            // A GENERIC_ERROR description gets the code 1000 interval dialog and
                            // is reported under tag TOK_GE.
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    timeInterval, getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                errorCode = "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                        } else if (FormatUtil.isJSONValid(gsonError?.error_description)) {
                            // error_description may itself be JSON with message and errorCode
                            // keys: {"message":"Locked","errorCode":"42"} gives the inline text
                            // 'Locked [<error_code_text> 42]', or on NewWelcomeFragment a
                            // full-screen dialog with code 42. JSONObject.getString throws
                            // JSONException when a key is absent.
                            val json = JSONObject(gsonError.error_description)
                            json.getString("message")
                            if (this is NewWelcomeFragment) {
                                AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                    R.string.login_denied_title,
                                    json.get("message").toString(),
                                    errorCode = json.getString("errorCode")
                                )
                            } else {
                                setError(json.get("message").toString() + " [${getString(R.string.error_code_text)} ${json.getString("errorCode")}]")
                            }
                        } else if (this !is LoginStep2Fragment) {
                            // Any other description: non-LoginStep2 subclasses get the
                            // access-denied screen with code 1005, stored in
                            // genericErrorFullScreen, while LoginStep2Fragment gets a server-error
                            // dialog with the same code that is not stored.
                            showGenericErrorAccessFullScreen("1005")
                        } else {
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                getString(R.string.server_generic_error_desc),
                                errorCode = "1005"
                            )
                        }
                    } else {
                        // An empty or missing 401 body falls back the same way as an unrecognised
                        // description.
                        if (this !is LoginStep2Fragment) {
                            showGenericErrorAccessFullScreen("1005")
                        } else {
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                getString(R.string.server_generic_error_desc),
                                errorCode = "1005"
                            )
                        }
                    }
                }
                else -> {
                    // Any status other than 401 and 503 ends here, with the same
                    // LoginStep2Fragment split and code 1005; these paths report nothing to
                    // Crashlytics.
                    if (this !is LoginStep2Fragment) {
                        showGenericErrorAccessFullScreen("1005")
                    } else {
                        AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                            R.string.server_generic_error_title,
                            getString(R.string.server_generic_error_desc),
                            errorCode = "1005"
                        )
                    }
                }
            }
        } else if (error is SSLPeerUnverifiedException) {
            // SSL peer verification failures get their own code, 1006, and are not reported to
            // Crashlytics.
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                getString(R.string.server_generic_error_desc),
                errorCode = "1006"
            )
        } else {
            // Any non-HTTP, non-SSL error, such as an IOException from the connection, shows the
            // generic 1000 dialog and is reported under tag TOK_DEF.
            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                ?: getString(R.string.generic_error_default_time_interval)
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                String.format(
                    getString(R.string.generic_error_message),
                    timeInterval, getString(R.string.support_mail)
                ),
                R.string.generic_close,
                null,
                errorCode = "1000"
            )
            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_DEF")
        }
    }

    // handles Facebook login errors
    protected fun handleLoginExceptionFacebook(error: Throwable) {
        // Same dispatch as handleLoginException, but the subclass type is never checked and
        // setError is never called: every case ends in a dialog.
        if (error is HttpException) {
            when (error.code()) {
                503 -> {
                    showServiceUnavailableFullscreenAlert()
                }
                401 -> {
                    val jsonError = error.response()?.errorBody()?.string()
                    if (jsonError != null) {
                        val gsonError = Gson().fromJson(jsonError, ErrorResponse::class.java)
                        if (gsonError?.error_description == ErrorCodes.PIN_NOT_VALID.toString()) {
                            // Wrong PIN and unknown user show the same Facebook-specific text and
                            // differ only in the code passed, 1007 or 1008.
                            AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                R.string.error_login_wrong_pin_facebook_title,
                                getString(R.string.error_login_wrong_pin_facebook_desc),
                                R.string.generic_got_it_button,
                                {},
                                null,
                                {}
                            ),
                                "1007")
                        } else if (gsonError?.error_description == ErrorCodes.USER_NOT_FOUND.toString()) {
                            AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                R.string.error_login_wrong_pin_facebook_title,
                                getString(R.string.error_login_wrong_pin_facebook_desc),
                                R.string.generic_got_it_button,
                                {},
                                null,
                                {}
                            ),
                                "1008")
                        } else if (gsonError?.error_description == ErrorCodes.USER_BANNED.toString()) {
                            // No inputs are cleared before the banned-user dialog in this handler,
                            // unlike the plain and biometrics handlers.
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.login_denied_title,
                                getString(R.string.login_denied_user_banned),
                                errorCode = "1009"
                            )
                        } else if (gsonError?.error_description == ErrorCodes.FORCE_APP.toString()) {
                            // Same forced-update path as the plain handler, reading the link from
                            // the X-Download-Url header.
                            val downloadUrl = error.response()?.headers()?.get("X-Download-Url")
                            showNewVersionAlert(downloadUrl)
                        } else if (gsonError?.error_description == ErrorCodes.GENERIC_ERROR.toString()) {
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    timeInterval, getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                errorCode = "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                        } else if (FormatUtil.isJSONValid(gsonError?.error_description)) {
                            // An embedded JSON description becomes a full-screen dialog whose code
                            // is taken from its errorCode key, so errorCode 42 is shown as code
                            // 42.
                            val json = JSONObject(gsonError.error_description)
                            json.getString("message")
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.login_denied_title,
                                json.get("message").toString() + " [${getString(R.string.error_code_text)}",
                                errorCode = json.getString("errorCode")
                            )
                        } else {
                            // Unrecognised descriptions, empty 401 bodies and statuses other than
                            // 401 and 503 all get the generic 1000 dialog reported under TOK_GE,
                            // instead of the 1005 access-denied screen the plain handler uses.
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    timeInterval, getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                errorCode = "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                        }
                    } else {
                        val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                            ?: getString(R.string.generic_error_default_time_interval)
                        AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                            R.string.server_generic_error_title,
                            String.format(
                                getString(R.string.generic_error_message),
                                timeInterval, getString(R.string.support_mail)
                            ),
                            R.string.generic_close,
                            null,
                            errorCode = "1000"
                        )
                        CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                    }
                }
                else -> {
                    val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                        ?: getString(R.string.generic_error_default_time_interval)
                    AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                        R.string.server_generic_error_title,
                        String.format(
                            getString(R.string.generic_error_message),
                            timeInterval, getString(R.string.support_mail)
                        ),
                        R.string.generic_close,
                        null,
                        errorCode = "1000"
                    )
                    CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                }
            }
        } else if (error is SSLPeerUnverifiedException) {
            // SSL failures use code 1006, as in the other handlers.
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                getString(R.string.server_generic_error_desc),
                errorCode = "1006"
            )
        } else {
            // Non-HTTP errors are reported under TOK_DEF; every HTTP branch of this handler that
            // reports uses TOK_GE.
            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                ?: getString(R.string.generic_error_default_time_interval)
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                String.format(
                    getString(R.string.generic_error_message),
                    timeInterval, getString(R.string.support_mail)
                ),
                R.string.generic_close,
                null,
                errorCode = "1000"
            )
            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_DEF")
        }
    }

    // handles biometrics login errors
    protected fun handleLoginExceptionBiometrics(error: Throwable) {
        // Mirrors handleLoginExceptionFacebook, with biometrics-specific wording for wrong PIN and
        // unknown user.
        if (error is HttpException) {
            when (error.code()) {
                503 -> {
                    showServiceUnavailableFullscreenAlert()
                }
                401 -> {
                    val jsonError = error.response()?.errorBody()?.string()
                    if (jsonError != null) {
                        val gsonError = Gson().fromJson(jsonError, ErrorResponse::class.java)
                        if (gsonError?.error_description == ErrorCodes.PIN_NOT_VALID.toString()) {
                            // Codes 1007 and 1008 tell the two cases apart, while the title and
                            // text are shared.
                            AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                R.string.error_login_wrong_pin_biometrics_title,
                                getString(R.string.error_login_wrong_pin_biometrics_desc),
                                R.string.generic_got_it_button,
                                {},
                                null,
                                {}
                            ),
                                "1007")
                        } else if (gsonError?.error_description == ErrorCodes.USER_NOT_FOUND.toString()) {
                            AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                R.string.error_login_wrong_pin_biometrics_title,
                                getString(R.string.error_login_wrong_pin_biometrics_desc),
                                R.string.generic_got_it_button,
                                {},
                                null,
                                {}
                            ),
                                "1008")
                        } else if (gsonError?.error_description == ErrorCodes.USER_BANNED.toString()) {
                            // The only subclass check in this handler: LoginStep2Fragment clears
                            // its inputs before the banned dialog.
                            if (this is LoginStep2Fragment)
                                this.clearInputs()
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.login_denied_title,
                                getString(R.string.login_denied_user_banned),
                                errorCode = "1009"
                            )
                        } else if (gsonError?.error_description == ErrorCodes.FORCE_APP.toString()) {
                            // Same forced-update path as the other handlers, reading
                            // X-Download-Url from the headers.
                            val downloadUrl = error.response()?.headers()?.get("X-Download-Url")
                            showNewVersionAlert(downloadUrl)
                        } else if (gsonError?.error_description == ErrorCodes.GENERIC_ERROR.toString()) {
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    timeInterval, getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                errorCode = "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                        } else if (FormatUtil.isJSONValid(gsonError?.error_description)) {
                            val json = JSONObject(gsonError.error_description)
                            json.getString("message")
                            // An embedded JSON description is shown full screen with its own
                            // errorCode, as in the Facebook handler.
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.login_denied_title,
                                json.get("message").toString() + " [${getString(R.string.error_code_text)}",
                                errorCode = json.getString("errorCode")
                            )
                        } else {
                            // As in the Facebook handler, every remaining case shows the generic
                            // 1000 dialog reported under TOK_GE.
                            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                                ?: getString(R.string.generic_error_default_time_interval)
                            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                R.string.server_generic_error_title,
                                String.format(
                                    getString(R.string.generic_error_message),
                                    timeInterval, getString(R.string.support_mail)
                                ),
                                R.string.generic_close,
                                null,
                                errorCode = "1000"
                            )
                            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                        }
                    } else {
                        val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                            ?: getString(R.string.generic_error_default_time_interval)
                        AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                            R.string.server_generic_error_title,
                            String.format(
                                getString(R.string.generic_error_message),
                                timeInterval, getString(R.string.support_mail)
                            ),
                            R.string.generic_close,
                            null,
                            errorCode = "1000"
                        )
                        CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                    }
                }
                else -> {
                    val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                        ?: getString(R.string.generic_error_default_time_interval)
                    AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                        R.string.server_generic_error_title,
                        String.format(
                            getString(R.string.generic_error_message),
                            timeInterval, getString(R.string.support_mail)
                        ),
                        R.string.generic_close,
                        null,
                        errorCode = "1000"
                    )
                    CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_GE")
                }
            }
        } else if (error is SSLPeerUnverifiedException) {
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                getString(R.string.server_generic_error_desc),
                errorCode = "1006"
            )
        } else {
            val timeInterval = SharedPreferenceManager.get().getString("GENERIC_ERROR_TIME_INTERVAL", null)
                ?: getString(R.string.generic_error_default_time_interval)
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                String.format(
                    getString(R.string.generic_error_message),
                    timeInterval, getString(R.string.support_mail)
                ),
                R.string.generic_close,
                null,
                errorCode = "1000"
            )
            CrashlyticsManager.sendLogForGenericError(error, "901", "TOK_DEF")
        }
    }

    // handles auto login errors
    fun handleAutoLoginException(error: Throwable) {
        // Public, unlike the other handlers, so callers outside the subclasses can use it; its
        // fallbacks prefer the access-denied screen to the generic 1000 dialog, and no path
        // reports to Crashlytics.
        if (error is HttpException) {
            when (error.code()) {
                503 -> {
                    showServiceUnavailableFullscreenAlert()
                }
                401 -> {
                    val jsonError = error.response()?.errorBody()?.string()
                    if (jsonError != null) {
                        val gsonError = Gson().fromJson(jsonError, ErrorResponse::class.java)
                        when {
                            // A wrong PIN always uses the verification-code wording with code 1018
                            // here, even on LoginStep2Fragment, which still has its PIN field
                            // cleared.
                            gsonError?.error_description == ErrorCodes.PIN_NOT_VALID.toString() -> {
                                when (this) {
                                    is NewWelcomeFragment -> {
                                        AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                            R.string.notice_dialog_title,
                                            getString(R.string.login_error_desc_pin_wrong_or_user_wrong),
                                            R.string.generic_got_it_button,
                                            {},
                                            null,
                                            {}
                                        ),
                                            "1007")
                                    }
                                    else -> {
                                        setError(getString(R.string.wrong_verification_code_error) + " [${getString(R.string.error_code_text)} 1018]")
                                        if (this is LoginStep2Fragment) {
                                            this.clearPinInput()
                                        }
                                    }
                                }
                            }
                            // Unknown user uses the user-not-found wording with code 1008 for
                            // every subclass except NewWelcomeFragment, which gets the 1008
                            // dialog.
                            gsonError?.error_description == ErrorCodes.USER_NOT_FOUND.toString() -> {
                                when (this) {
                                    is NewWelcomeFragment -> {
                                        AlertDialogManager.showNewAlertDialog(requireActivity(), Alert.SimpleWithMessage(
                                            R.string.notice_dialog_title,
                                            getString(R.string.login_error_desc_pin_wrong_or_user_wrong),
                                            R.string.generic_got_it_button,
                                            {},
                                            null,
                                            {}
                                        ),
                                            "1008")
                                    }
                                    else -> {
                                        setError(getString(R.string.user_not_found_code_error) + " [${getString(R.string.error_code_text)} 1008]")
                                        if (this is LoginStep2Fragment) {
                                            this.clearInputs()
                                        }
                                    }
                                }
                            }
                            // Same banned-user handling as the plain handler: LoginStep2Fragment
                            // clears its inputs, then the 1009 dialog opens.
                            gsonError?.error_description == ErrorCodes.USER_BANNED.toString() -> {
                                if (this is LoginStep2Fragment)
                                    this.clearInputs()
                                AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                                    R.string.login_denied_title,
                                    getString(R.string.login_denied_user_banned),
                                    errorCode = "1009"
                                )
                            }
                            gsonError?.error_description == ErrorCodes.FORCE_APP.toString() -> {
                                val downloadUrl = error.response()?.headers()?.get("X-Download-Url")
                                showNewVersionAlert(downloadUrl)
                            }
                            // A generic error here opens the support contact-mail screen instead
                            // of the interval message, and nothing is reported.
                            gsonError?.error_description == ErrorCodes.GENERIC_ERROR.toString() -> showGenericErrorContactMailFullScreen()
                            // An embedded JSON description always goes to setError; this handler
                            // has no dialog branch for NewWelcomeFragment.
                            FormatUtil.isJSONValid(gsonError?.error_description) -> {
                                val json = JSONObject(gsonError.error_description)
                                json.getString("message")
                                setError(json.get("message").toString() + " [${getString(R.string.error_code_text)} ${json.getString("errorCode")}]")
                            }
                            else -> {
                                showGenericErrorAccessFullScreen("1005")
                            }
                        }
                    } else {
                        // Empty 401 bodies, unmatched descriptions and statuses other than 401 and
                        // 503 all end on the access-denied screen with code 1005.
                        showGenericErrorAccessFullScreen("1005")
                    }
                }
                else -> showGenericErrorAccessFullScreen("1005")
            }
        } else if (error is SSLPeerUnverifiedException) {
            AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
                R.string.server_generic_error_title,
                getString(R.string.server_generic_error_desc),
                errorCode = "1006"
            )
        } else {
            // Non-HTTP, non-SSL errors show the access-denied screen with no error code, because
            // the default argument is null.
            showGenericErrorAccessFullScreen()
        }
    }

    // shows the generic access denied error in full screen
    protected fun showGenericErrorAccessFullScreen(errorCode: String? = null) {
        // Keeps the reference in genericErrorFullScreen so subclasses can reach the dialog later;
        // errorCode defaults to null for callers that have no code to show.
        genericErrorFullScreen = AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
            R.string.login_denied_title,
            getString(R.string.login_denied_desc),
            errorCode = errorCode
        )
    }

    /**
     * The title depends on whether the subclass is NewWelcomeFragment; the body comes from
     * SupportManager, and no error code is attached.
     */
    private fun showGenericErrorContactMailFullScreen() {
        AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
            if (this is NewWelcomeFragment) {
                R.string.support_alert_title
            } else {
                R.string.generic_something_went_wrong_error
            },
            SupportManager.retrieveContactMailMessage(requireActivity())
        )
    }

    /**
     * Subclasses render inline errors; the handlers pass messages already suffixed with a
     * bracketed code, e.g. '<message> [<error_code_text> 1008]'.
     */
    protected abstract fun setError(error: String?)

    protected fun goToPrivacyConsentActivity(userId: String) {
        // The intent is built with requireActivity() before the host activity is finished; the
        // fragment then starts the privacy selection screen.
        val intent =
                PrivacySelectionActivity.getNavigationIntent(requireActivity(), userId)
        activity?.finish()
        startActivity(intent)
    }

    protected fun goToConfirmEmailActivity(userId: String) {
        // Builds the same ConfirmUserInfoActivity intent for the user id as
        // goToUpdateInfoActivity, and opens it with the push animation extension.
        val intent = ConfirmUserInfoActivity.getNavigationIntent(
            requireActivity(), userId
        )
        activity?.finish()
        activity?.startActivityWithPushAnimation(intent)
    }

    protected fun goToUpdateInfoActivity(userId: String) {
        val intent = ConfirmUserInfoActivity.getNavigationIntent(
            requireActivity(), userId
        )
        activity?.finish()
        activity?.startActivityWithPushAnimation(intent)
    }

    /**
     * Mandatory-update dialog with code 1011, with the app name formatted into its description;
     * the OK action opens the URL with ACTION_VIEW only when one was supplied.
     */
    private fun showNewVersionAlert(downloadUrl: String?) {
        AlertDialogManager.showFullScreenErrorDialog(requireActivity(),
            R.string.mandatory_update_title,
            String.format(getString(R.string.mandatory_update_desc), getString(R.string.app_name)),
            R.string.ok,
            {
                downloadUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            },
            errorCode = "1011"
        )
    }

    protected fun goToMainPageActivity(
        userPrivacyAndTermsModel: UserPrivacyAndTermsModel,
        firstLogin: Boolean,
        newUser: Boolean,
        completeProfileAction: String?,
        hasToInsertCustomPinCode: Boolean? = false
    ) {
        val i = Intent(activity, MainPageActivity::class.java)
        // Extras: automatic login and FIRST_ACCESS are false, EXTRA_DO_NOT_CONNECT is true, the
        // legal-content flag comes from the privacy model, and the new-user, profile-action and
        // custom-PIN values are passed through.
        i.putExtra("doAutomaticLogin", false)
        i.putExtra("LEGAL_CONTENT_ACCEPTED", userPrivacyAndTermsModel.isLegalContentAccepted)
        i.putExtra("EXTRA_DO_NOT_CONNECT", true)
        i.putExtra("FIRST_ACCESS", false)
        i.putExtra("NEW_USER", newUser)
        i.putExtra("COMPLETE_PROFILE", completeProfileAction)
        i.putExtra("hasToInsertCustomPinCode", hasToInsertCustomPinCode)
        // The host activity is finished before the new one starts, so the login screen is not left
        // in the back stack.
        activity?.finish()
        startActivity(i)
    }

    protected fun goToOnBoardingCreateWalletActivity() {
        val i = Intent(activity, OnboardingActivity::class.java)
        // OnboardingActivity receives frgToLoad 0 here, while goToOnBoardingLegalContentActivity
        // passes 2; this extra alone distinguishes the two launches.
        i.putExtra("frgToLoad", 0)
        activity?.finish()
        startActivity(i)
    }

    protected fun goToOnBoardingCreateSingleWalletActivity() {
        val i = Intent(activity, OnboardingActivity::class.java)
        // The literal "01" is used both as the WALLET_ID extra and as the brand id looked up for
        // WALLET_BRAND.
        i.putExtra("WALLET_ID", "01")
        // WALLET_BRAND is null when the logged-in user has no wallet whose walletBrand is "01".
        i.putExtra("WALLET_BRAND", getMoreBrandInfo("01"))
        // The remaining flags are fixed: ONBOARDING_SINGLE_WALLET is true, and FROM_CALLFRIEND,
        // NOT_FROM_ONBOARDING and FROM_NOTIFICATION_MULTI_WALLET are false.
        i.putExtra("FROM_CALLFRIEND", false)
        i.putExtra("NOT_FROM_ONBOARDING", false)
        i.putExtra("FROM_NOTIFICATION_MULTI_WALLET", false)
        i.putExtra("ONBOARDING_SINGLE_WALLET", true)
        activity?.finish()
        startActivity(i)
    }

    protected fun goToOnBoardingLegalContentActivity() {
        val intent = Intent(
            activity,
            OnboardingActivity::class.java
        )
        // Same launch as goToOnBoardingCreateWalletActivity, except that frgToLoad is 2.
        intent.putExtra("frgToLoad", 2)
        activity?.finish()
        startActivity(intent)
    }

    /**
     * Scans the logged-in user's wallets and returns the name of the last one whose walletBrand
     * equals brandId, or null if none match; if two wallets named A then B both match, B is
     * returned.
     */
    private fun getMoreBrandInfo(brandId: String): String? {
        var brand: String? = null
        // use closes the Realm instance after the loop; brand is a String assigned inside the
        // block and returned afterwards.
        Realm.getDefaultInstance().use { realm ->
            val walletItems =
                RealmManager.getWalletListByUser(realm, UserDAO.getLoggedUserId())
            for (item in walletItems) {
                // item!! throws if the wallet list contains a null entry.
                if (item!!.walletBrand == brandId) {
                    brand = item.walletName
                }
            }
        }
        return brand
    }

    protected fun cleanOldTransaction() {
        // Delegates entirely to UserDAO, with no Realm instance opened here.
        UserDAO.cleanOldTransactions()
    }

    protected fun sendEventLogOnLogin(hasNfc: Boolean) {
        // Uploads every stored event log entry after login; nothing is sent when the adapted list
        // is empty.
        Realm.getDefaultInstance().use { realm ->
            val eventLogModels = LogDAO.getLogEntries(realm)
            val eventsLog = EventsLog.eventModelAdapter(eventLogModels)

            if (eventsLog.isNotEmpty()) {
                // On success the whole log table is cleared; on failure it is trimmed to the last
                // 100 entries, so recent entries remain for the next call.
                disposables.add(
                    SmartVendingClient.sendLogEvents(requireContext(), eventsLog, hasNfc)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { realm.close() }
                        .subscribe({
                            LogDAO.clearTable()
                        }, { error ->
                            error.printStackTrace()
                            LogDAO.retainLast100Logs()
                        })
                )
            }
        }
    }

    protected fun sendDBBackUpToServer(userId: Int, hasNfc: Boolean) {
        // Wraps all last-transaction records into one DATABASE_TRANSACTIONS_BACKUP event for
        // userId and posts it through the same sendLogEvents call as sendEventLogOnLogin.
        val transactionsList: MutableList<LastTransactionModel> =
            mutableListOf<LastTransactionModel>()
        val eventModel = EventModel()
        // The list is filled with cloneModel results inside use, before the Realm instance closes.
        Realm.getDefaultInstance().use { realm ->
            val lastTransactionList = UserDAO.getAllLastTransactions(realm)
            for (item in lastTransactionList) {
                transactionsList.add(item.cloneModel())
            }
        }
        // The timestamp is the device time in milliseconds when the event is built, not when it is
        // sent.
        eventModel.timestamp = System.currentTimeMillis()
        eventModel.eventType = "DATABASE_TRANSACTIONS_BACKUP"
        eventModel.dataModel = TransactionsDbBackUpData(transactionsList, userId)
        // A single-element list is built because sendLogEvents takes a list of events.
        val eventsLog = ArrayList<EventModel>()
        eventsLog.add(eventModel)

        // Sent only when at least one transaction exists; the success and error handlers are
        // empty, so the outcome has no effect on the fragment.
        if (transactionsList.isNotEmpty()) {
            disposables.add(
                SmartVendingClient.sendLogEvents(requireContext(), eventsLog, hasNfc)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .subscribe({

                    }, {
                    })
            )
        }
    }
}
