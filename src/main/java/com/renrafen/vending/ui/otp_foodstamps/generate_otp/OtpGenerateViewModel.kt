/*
 * Requests a one-time code from the repository and reports the outcome through LiveData.
 * sendGenerateOtpRequest runs first: it checks connectivity, shows the button loader while the
 * call runs, and stores either the returned code or the server's message. goSuccess and goFailure
 * then act on that stored state, either forwarding the code to goToFullScreen or building a
 * full-screen alert from the message.
 */
package com.renrafen.vending.ui.otp_foodstamps.generate_otp

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.otp_foodstamps.OtpRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class OtpGenerateViewModel @Inject constructor(
    private val repository: OtpRepository
) : BaseViewModel() {
    companion object {
        private const val TAG = "OptGenerate"
    }

    /**
     * Set only by an "ok" response, so goSuccess posts nothing before one arrives.
     */
    private var serverOtpResponse: String? = null

    val loadSuccess: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val closeNavigation: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val goToFullScreen: MutableLiveData<Event<String>> by lazy { MutableLiveData<Event<String>>() }
    /**
     * The first value is whether the loader shows, the second whether the request succeeded:
     * (true, false) while in flight, (false, true) on "ok", and (false, false) on every other
     * outcome.
     */
    val showButtonLoader: MutableLiveData<Event<Pair<Boolean, Boolean>>> by lazy { MutableLiveData<Event<Pair<Boolean, Boolean>>>() }
    val animationRepeat: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val generateBtn: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    var messageError: Int = R.string.generic_something_went_wrong_error
    /**
     * Filled only from a non-"ok" Success that carries a message; when it is empty, goFailure
     * falls back to messageError.
     */
    var messageServerResponse: String = ""

    fun initialize() {
    }

    fun goSuccess() {
        serverOtpResponse?.let {
            goToFullScreen.postValue(Event(it))
        }
    }

    fun goFailure(activity: Activity?) {
        // Server text wins; otherwise messageError is resolved through the activity, and a null
        // activity yields an empty message.
        val messageStr =
            if (messageServerResponse.isNotEmpty()) messageServerResponse
            else activity?.getString(messageError) ?: ""

        val alertLayoutModel = Alert.FullscreenWithMessage(
            titleRes = R.string.generic_something_went_wrong_error,
            message = messageStr,
            primaryButtonRes = R.string.reservation_alert_back_to_home,
            primaryButtonClick = {
                closeNavigation.postValue(Unit)
            },
            secondaryButtonRes = null,
            secondaryButtonClick = {}
        )

        alertDialog.postValue(Event(alertLayoutModel))
    }

    suspend fun sendGenerateOtpRequest(otpValue: String) {
        // When offline, the method returns without touching the loader or animation; Retry
        // relaunches the whole request in viewModelScope, and Close re-enables the generate
        // button.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch { sendGenerateOtpRequest(otpValue) }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            generateBtn.postValue(true)
                        },
                    )
                )
            )
            return
        }

        // -1 is posted before the call and 0 on every outcome, so the animation stops whichever
        // branch is taken.
        animationRepeat.postValue(-1)
        showButtonLoader.postValue(Event(Pair(true, false)))
        when (val response = wrapApiCall { repository.sendGenerateOtpRequest() }) {
            is ResultWrapper.Error -> {
                animationRepeat.postValue(0)
                showButtonLoader.postValue(Event(Pair(false, false)))
            }

            is ResultWrapper.SSLPinningError, ResultWrapper.UnauthorizedError, ResultWrapper.ServiceUnavailableError -> {
                animationRepeat.postValue(0)
                showButtonLoader.postValue(Event(Pair(false, false)))
            }

            is ResultWrapper.Success -> {
                animationRepeat.postValue(0)
                // A Success whose result is anything other than "ok" counts as a failure and
                // leaves serverOtpResponse unchanged.
                if (response.response.result == "ok") {
                    serverOtpResponse = response.response.otp
                    showButtonLoader.postValue(Event(Pair(false, true)))
                } else {
                    // A null message keeps the previous text in messageServerResponse.
                    response.response.message?.let { messageServerResponse = it }
                    showButtonLoader.postValue(Event(Pair(false, false)))
                }
            }
        }
    }
}
