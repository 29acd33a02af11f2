package com.renrafen.vending.ui.otp_foodstamps.load_otp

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
import com.renrafen.vending.util.network.models.VerifyOtpResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class OtpInsertViewModel @Inject constructor(private val repository: OtpRepository) : BaseViewModel() {

    companion object {
        private const val VERIFY_OTP = "VERIFY_OTP"
        private const val RESULT_KO = "ko"
        private const val RESULT_TRANSACTION_REGISTERED = "TRANSACTION_REGISTERED"
        private const val TAG = "OptInsert"
    }

    // Message shown on the success screen
    val loadSuccess by lazy { MutableLiveData<Event<String>>() }

    // Send close command to activity
    val closeNavigation by lazy {
        MutableLiveData<Event<Unit>>()
    }

    val showButtonLoader: MutableLiveData<Event<Pair<Boolean, Boolean>>> by lazy { MutableLiveData() }

    val animationRepeat: MutableLiveData<Int> by lazy { MutableLiveData() }

    // Posted when the no-connection alert is closed
    val confirmBtn: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    // Fallback error message and message returned by the server
    var messageError = R.string.otp_something_went_wrong_error
    /**
     * Never cleared, so a message from an earlier attempt can survive into later success or
     * failure screens.
     */
    var messageServerResponse: String = ""

    // Used to initialize the viewModel
    fun initialize() {
    }

    // Called when user confirms the OTP code, it contacts the server to get the OTP confirmation
    suspend fun sendOtpToServer(otpValue: String, activity: Activity?) {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // Retrying re-enters the whole flow, so the connectivity check
                                // runs again and can show this alert once more.
                                sendOtpToServer(otpValue, activity)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            confirmBtn.postValue(true)
                        }
                    )
                )
            )
            // Nothing below runs offline, so the loader and animation are never started in this
            // case.
            return
        }

        // Use when data is loading from the server
        animationRepeat.postValue(-1)
        // Show loader on confirm button
        showButtonLoader.postValue(Event(Pair(true, false)))

        // Recover pending transactions before verifying the OTP
        val transactionResult = repository.recoveryTransactionsWithNoCheck(activity!!)
        // A failed recovery aborts before the OTP is sent; the loader flag and animation stay as
        // set above, and the error screen replaces them.
        if (!transactionResult) {
            goFailure(activity)
            return
        }

        // Send OTP request
        val result = wrapApiCall { repository.sendVerifyOtpRequest(otpValue, VERIFY_OTP) }
        // Posted right after the call returns, whatever the outcome, so the animation stops before
        // any result branch.
        animationRepeat.postValue(0)

        // Non-success results only reset the button; no error screen is posted from here.
        if (result !is ResultWrapper.Success) {
            // Hide loader on confirm button
            showButtonLoader.postValue(Event(Pair(false, false)))
            return
        }

        // Check if the OTP is correct
        when (result.response.result) {
            RESULT_KO -> {
                // Keep the error message returned by the server
                result.response.message?.let { messageServerResponse = it }
                // Hide loader on confirm button
                showButtonLoader.postValue(Event(Pair(false, false)))
            }

            // The second flag of the pair is true only here, marking that the transaction was
            // registered.
            RESULT_TRANSACTION_REGISTERED -> {
                // Update server messages and wallet credit
                result.response.walletCredit?.let { repository.updateLocalWalletCredit(it) }
                result.response.message?.let { messageServerResponse = it }
                // Hide loader on confirm button
                showButtonLoader.postValue(Event(Pair(false, true)))
            }
        }
    }

    // Used to navigate to the success screen
    fun goSuccess() {
        // Carries whatever server message was stored last, possibly an empty string if none
        // arrived.
        loadSuccess.postValue(Event(messageServerResponse))
    }

    // Shows an error screen with a button back to home
    fun goFailure(activity: Activity?) {
        // The server message takes precedence; with no activity the fallback resource cannot be
        // resolved and the message is empty.
        val errorDescription = if (messageServerResponse.isNotEmpty()) {
            messageServerResponse
        } else {
            activity?.getString(messageError) ?: ""
        }
        alertDialog.postValue(
            Event(
                Alert.FullscreenWithMessage(
                    titleRes = R.string.generic_something_went_wrong_error,
                    message = errorDescription,
                    primaryButtonRes = R.string.reservation_alert_back_to_home,
                    primaryButtonClick = { closeNavigation.postValue(Event(Unit)) })
            )
        )
    }
}
