/*
 * Drives the second step of phone verification. It sends the entered PIN for confirmation,
 * requests a new PIN with a captcha token, and produces the text for the resend countdown. After a
 * successful confirmation it loads the profile to choose the next screen. Each network call is an
 * Rx chain from SmartVendingClient, added to one CompositeDisposable and reporting only by posting
 * to the LiveData fields the fragment observes. When offline, each entry point posts a retry alert
 * whose action calls the same method again with the same arguments.
 */
package phone_number.step_two

import android.content.Context
import android.os.CountDownTimer
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.FormatUtil
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import com.renrafen.vending.util.network.models.SetPhoneNumberResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.HttpException

@HiltViewModel
class CompletePhoneNumberVerificationViewModel @Inject constructor() : BaseViewModel() {

    companion object {
        /**
         * Tick period in milliseconds, so onTick fires about once per second of the timeout.
         */
        const val INTERVAL = 1000L
    }

    /**
     * Collects the subscriptions of the confirm, resend and profile calls made by this ViewModel.
     */
    private val disposables = CompositeDisposable()

    /**
     * Holds the label text, a resolved color int and an enabled flag; the flag is true only from
     * onFinish, when resending becomes possible.
     */
    val timerLayoutInfo: MutableLiveData<Triple<String, Int, Boolean>> by lazy {
        MutableLiveData<Triple<String, Int, Boolean>>()
    }

    val timerColor: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val serviceUnavailable: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val updateUserDAO: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val setError: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val closeNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    /**
     * Posted when the loaded profile lacks a first name, surname or email.
     */
    val proceedWithCompleteProfile: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    val notifyCountDownTimerStop: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val retryOnCaptchaFailure: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val notifyCountDownTimerStart: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    /**
     * Posted on a successful confirmation, right after updateUserDAO and before the profile lookup
     * starts.
     */
    val changePinCode: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * This method is used to initialize and show in the proper view the Pin Code Timeout.
     * @param context: the context of the fragment needed for string resources
     * @param timeout: the time that you have to wait before a new pin can be requested
     */
    fun countDownForNewPin(context: Context, timeout: Long): CountDownTimer {
        // The returned timer does not run until the caller calls start() on it. Every label it
        // builds reads resources through the captured context, so that context must outlive the
        // timer.
        return object : CountDownTimer(timeout, INTERVAL) {
            override fun onFinish() {
                val newText =
                    context.resources.getString(R.string.send_pin_again)
                val newColor = context.resources.getColor(R.color.colorPrimary)
                timerLayoutInfo.postValue(Triple<String, Int, Boolean>(newText, newColor, true))
            }

            override fun onTick(millisUntilFinished: Long) {
                // The remaining milliseconds are formatted by FormatUtil and appended after the
                // prefix string, separated by two spaces.
                val timer = FormatUtil.getPincodeTimeout(millisUntilFinished)
                val newText =
                    "${context.resources.getString(R.string.send_new_pin_in)}  $timer"
                val newColor = context.resources.getColor(R.color.semiGrey)
                timerLayoutInfo.postValue(Triple<String, Int, Boolean>(newText, newColor, false))
            }
        }
    }

    /**
     * Reads the logged user id and the access token from UserDAO at call time. The nullable cast
     * yields null when the token map has no entry, and that null is passed on to the request
     * unchanged.
     */
    fun confirmPhoneNumber(context: Context, pinCode: String, mobile: String) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            val loggedUserId = UserDAO.getLoggedUserId()
            val tokens = UserDAO.getOAuthTokens()
            val accessToken = tokens["accessToken"] as String?
            disposables.add(
                SmartVendingClient.confirmPhoneNumber(
                    context,
                    loggedUserId,
                    mobile,
                    pinCode,
                    accessToken
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.postValue(Event(true)) }
                    .doOnTerminate { showLoading.postValue(Event(false)) }
                    .doOnError { showLoading.postValue(Event(false)) }
                    .subscribe({
                        // These three steps run in order on the main thread. The user DAO update
                        // and the PIN change are announced before the profile check that ends in
                        // navigation.
                        updateUserDAO.postValue(Event(Unit))
                        changePinCode.postValue(Event(Unit))
                        chooseCorrectNavigation(context)
                    }, {
                        it.printStackTrace()
                        // Only an HTTP 503 becomes serviceUnavailable. Every other failure,
                        // including other HTTP codes and connection errors, is shown as an invalid
                        // PIN message.
                        if (it is HttpException && it.code() == 503) {
                            serviceUnavailable.postValue(Event(Unit))
                        } else {
                            setError.postValue(context.getString(R.string.pincode_not_valid))
                        }
                    })
            )
        } else {
            // No request is made while offline. The alert's retry calls this method with the same
            // context, PIN and number, and its close button has no action.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        { confirmPhoneNumber(context, pinCode, mobile) },
                        R.string.generic_close,
                        null
                    )
                )
            )
        }
    }

    /**
     * Reuses the set-number request to send a new PIN, passing the ISO code and the captcha token.
     * The captcha token may be null and is forwarded as is.
     */
    fun requestNewPinCode(context: Context, isoCode: String, mobile: String, tokenCaptcha: String?) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            val loggedUserId = UserDAO.getLoggedUserId()
            val tokens = UserDAO.getOAuthTokens()
            val accessToken = tokens["accessToken"] as String?
            notifyCountDownTimerStart.postValue(Event(Unit))
            disposables.add(
                SmartVendingClient.setPhoneNumber(
                    context,
                    loggedUserId,
                    mobile,
                    isoCode,
                    null,
                    accessToken,
                    tokenCaptcha
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.postValue(Event(true)) }
                    .doOnTerminate { showLoading.postValue(Event(false)) }
                    .doOnComplete { showLoading.postValue(Event(false)) }
                    .doOnError { showLoading.postValue(Event(false)) }
                    .subscribe(
                        { response: SetPhoneNumberResponse ->
                            val message = response.message
                            // A null or empty message counts as success. Nothing is posted, and
                            // the countdown started above keeps running.
                            if (!message.isNullOrEmpty()) {
                                // A captcha rejection leaves the countdown running and offers a
                                // retry. The retry only posts retryOnCaptchaFailure for the
                                // observer to act on.
                                if (message == "RECAPTCHA_ERROR") {
                                    // Show an alert that lets the user retry the captcha
                                    val body = context.getString(R.string.generic_temporary_error_retry)
                                    alertDialog.postValue(
                                        Event(
                                            Alert.FullscreenWithMessage(
                                                R.string.generic_something_went_wrong_error,
                                                body, R.string.retry,
                                                { retryOnCaptchaFailure.postValue(Event(Unit)) }
                                            )
                                        )
                                    )
                                } else {
                                    // Any other non-empty message is shown verbatim as the error,
                                    // and the countdown is stopped so resending can be tried
                                    // again.
                                    setError.postValue(message.toString())
                                    notifyCountDownTimerStop.postValue(Event(Unit))
                                }
                            }
                        },
                        { error ->
                            error.printStackTrace()
                            // When handleHttpError returns true a logout has already been started,
                            // so no error text is set and the timer is not stopped.
                            if (!handleHttpError(context, error)) {
                                setError.postValue(context.getString(R.string.new_verification_code_error))
                                notifyCountDownTimerStop.postValue(Event(Unit))
                            }
                        }
                    )
            )
        } else {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        {
                            requestNewPinCode(
                                context,
                                isoCode,
                                mobile,
                                tokenCaptcha
                            )
                        },
                        R.string.generic_close,
                        null
                    )
                )
            )
        }
    }

    /**
     * Handles possible HttpExceptions
     *
     * @param context the context of the fragment needed for string resources
     * @param error the thrown exception
     */
    private fun handleHttpError(context: Context, error: Throwable): Boolean {
        // Returns true only for HTTP 503 and 401, after starting the matching logout. A 401 also
        // shows a toast first, using the given context. Any other throwable, HTTP or not, returns
        // false and is left to the caller. Unlike confirmPhoneNumber, which maps a 503 to
        // serviceUnavailable, this path logs the user out.
        if (error is HttpException && error.code() == 503) {
            // In 503 error, logout the user
            HttpManager.getInstance().doRequest().doLogoutForServiceUnavailable()
            return true
        } else if (error is HttpException && error.code() == 401) {
            // In case of an expired refreshToken trigger logout the user
            Toast.makeText(context, R.string.refresh_expired, Toast.LENGTH_LONG).show()
            HttpManager.getInstance().doRequest().doLogout(false)
            return true
        }
        return false
    }

    // Chooses the next page according to the user's profile data
    private fun chooseCorrectNavigation(context: Context) {
        // Loading is shown before the connectivity check, so the offline branch must hide it again
        // before returning.
        showLoading.postValue(Event(true))
        // Without connection, offer a retry
        val isConnected = NetworkConnectionMonitor.Network.isConnected
        if (!isConnected) {
            showLoading.postValue(Event(false))
            // The first lambda does nothing; the second repeats this navigation check.
            noConnection.postValue(Pair({ },
                { chooseCorrectNavigation(context) }))
            return
        }
        // The profile is looked up by UserDAO.getUserId(), whereas the confirmation used
        // getLoggedUserId().
        disposables.add(
            SmartVendingClient.getProfileData(context, UserDAO.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .doOnError {
                    showLoading.postValue(Event(false))
                    // onErrorComplete turns the error into completion, so after the generic error
                    // screen the subscribe lambda is not called and no navigation event is posted.
                    this@CompletePhoneNumberVerificationViewModel.showGenericErrorFullScreen({ })
                }
                .onErrorComplete()
                .subscribe { response ->
                    // After Endpoint call check if the data of the user are not blank
                    if (response.userFirstName.isNullOrEmpty()
                        || response.userSurname.isNullOrEmpty()
                        || response.userEmail.isNullOrEmpty()) {
                        // A single blank field is enough. For example, a profile with first name
                        // and surname but an empty email goes to profile completion, and only a
                        // profile with all three fields set posts closeNavigation.
                        proceedWithCompleteProfile.postValue(Event(Unit))
                    } else {
                        closeNavigation.postValue(Event(Unit))
                    }
                }
        )
        // This runs as soon as the subscription is set up, not when the profile arrives. The
        // chain's own doOnSubscribe and doOnTerminate post further loading changes later, from its
        // callbacks.
        showLoading.postValue(Event(false))
    }
}
