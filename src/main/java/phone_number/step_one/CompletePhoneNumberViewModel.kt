/*
 * Submits the logged-in user's phone number to the server and turns the outcome into LiveData
 * events for the view. confirmPhoneNumber checks connectivity, then calls
 * SmartVendingClient.setPhoneNumber on an IO thread and handles the result on the main thread. A
 * response without a message leads to PIN confirmation. A response with a message leads to a
 * fullscreen alert, and failed streams go to handleRegistrationError, which maps HTTP status codes
 * to an inline error, a dialog, a service-unavailable event or a generic error screen. Retry
 * buttons either rerun confirmPhoneNumber with the same arguments or, for captcha failures, ask
 * the view for a new token.
 */
package phone_number.step_one

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.R
import com.renrafen.vending.manager.network.http.errors.ErrorCodes
import com.renrafen.vending.model.dto.UserPrivacyAndTermsModel
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.ui.widget.dialogs.AlertDialogManager
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.HttpException

@HiltViewModel
class CompletePhoneNumberViewModel @Inject constructor(): BaseViewModel() {

    /**
     * Collects every subscription started by confirmPhoneNumber, one per call or retry.
     */
    private val disposables = CompositeDisposable()

    /**
     * Carries the user id, the access token (null when the token map has no "accessToken" entry)
     * and the SMS timeout from the response (which may also be null).
     */
    val confirmPinNavigation: MutableLiveData<Event<Triple<String,String?,Long?>>> by lazy { MutableLiveData<Event<Triple<String,String?,Long?>>>() }
    val serviceUnavailable: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    /**
     * Holds plain text rather than an Event and is only set when a 400 body matches the invalid
     * phone number code.
     */
    val setError: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val retryOnCaptchaFailure: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    fun confirmPhoneNumber(
        context: Context,
        phoneWithPrefix: String,
        countryIsoCode: String,
        userPrivacy: UserPrivacyAndTermsModel?,
        tokenCaptcha: String?
    ) {
        // The id and token are read on each call, including retries, so a retry uses whatever is
        // stored at that moment.
        val userId = UserDAO.getLoggedUserId()
        val sessionToken = UserDAO.getOAuthTokens()["accessToken"]
        // When offline no request is made, and the alert's retry runs the same connectivity check
        // again.
        if (NetworkConnectionMonitor.isConnected) {
            disposables.add(
                SmartVendingClient.setPhoneNumber(context,userId,phoneWithPrefix,countryIsoCode,userPrivacy,sessionToken,tokenCaptcha)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.postValue(Event(true)) }
                    .doOnComplete { showLoading.postValue(Event(false)) }
                    .doOnTerminate { showLoading.postValue(Event(false)) }
                    .doOnError { showLoading.postValue(Event(false)) }
                    .subscribe({
                        // A message in the response marks a refusal, even though the request
                        // itself succeeded; only a null message counts as success.
                        if(it.message != null){
                            // A captcha failure shows a generic retry text in place of the server
                            // message.
                            if(it.message == "RECAPTCHA_ERROR"){
                                alertDialog.postValue(
                                    Event(
                                        Alert.FullscreenWithMessage(
                                            R.string.generic_something_went_wrong_error,
                                            context.getString(R.string.generic_temporary_error_retry),
                                            R.string.retry,
                                            {
                                                // The server has just rejected this captcha token,
                                                // so retry hands back to the view for a new one.
                                                retryOnCaptchaFailure.postValue(Event(Unit))
                                            },
                                            R.string.generic_close,
                                            null
                                        )
                                    )
                                )
                            }else{
                                // Any other server message is shown verbatim in the alert body.
                                alertDialog.postValue(
                                    Event(
                                        Alert.FullscreenWithMessage(
                                            R.string.generic_something_went_wrong_error,
                                            it.message.toString(),
                                            R.string.retry,
                                            {
                                                // Retries with the same captcha token that was
                                                // already sent.
                                                confirmPhoneNumber(context,phoneWithPrefix,countryIsoCode,userPrivacy,tokenCaptcha)
                                            },
                                            R.string.generic_close,
                                            null
                                        )
                                    )
                                )
                            }
                        }else{
                            // Success passes the id and token read before the request, not values
                            // from the response, plus the response's SMS timeout.
                            confirmPinNavigation.postValue(Event(Triple(userId,sessionToken,it.smsGetTimeout)))
                        }
                    },{
                        it.printStackTrace()
                        // Errors emitted by the stream, such as HTTP failures, arrive here rather
                        // than in the success branch above.
                        handleRegistrationError(context,it)
                    })
            )
        }else{
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.notice_dialog_title,
                        R.string.no_internet_connection,
                        R.string.retry,
                        {
                            confirmPhoneNumber(context,phoneWithPrefix,countryIsoCode,userPrivacy,tokenCaptcha)
                        },
                        R.string.generic_close,
                        null
                    )
                )
            )
        }
    }

    private fun handleRegistrationError(context: Context, error: Throwable) {
        // Only HttpException carries a status code; any other throwable falls through to the
        // generic error screen.
        if (error is HttpException) {
            when (error.code()) {
                HttpURLConnection.HTTP_BAD_REQUEST -> {
                    // The error body is read as text and must equal the string form of
                    // INVALID_PHONE_NUMBER exactly; any other 400 body shows the generic error.
                    if (error.response()?.errorBody()?.string() == ErrorCodes.INVALID_PHONE_NUMBER.toString()) {
                        setError.postValue(context.getString(R.string.fake_num_registration_error))
                    } else {
                        showGenericErrorFullScreen {
                        }
                    }
                }
                // Unprocessable entity: the phone number could not be updated
                422 -> {
                    // Shown directly through AlertDialogManager with the passed context instead of
                    // through alertDialog, and its button does nothing beyond closing.
                    AlertDialogManager.showAlert(context, R.string.notice_dialog_title, R.string.update_phone_number_error, R.string.generic_close) { _, _ -> }
                }
                HttpURLConnection.HTTP_UNAVAILABLE -> {
                    // A 503 response is left to the view to handle through serviceUnavailable.
                    serviceUnavailable.postValue(Event(Unit))
                }
                else -> {
                    showGenericErrorFullScreen {
                    }
                }
            }
        } else {
            showGenericErrorFullScreen {
            }
        }
    }

}
