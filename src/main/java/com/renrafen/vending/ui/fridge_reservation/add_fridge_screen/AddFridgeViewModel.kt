/*
 * Sends a fridge identifier to the repository and turns the outcome into UI signals: a
 * no-connection alert, a loading indicator, back navigation, inline error text or a retryable
 * fullscreen alert. addFridge is a suspend function, so the caller supplies its coroutine. The
 * alert's retry button relaunches it in viewModelScope.
 */
package com.renrafen.vending.ui.fridge_reservation.add_fridge_screen

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.fridge_reservation.FridgeReservationRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class AddFridgeViewModel @Inject constructor(
    val repository: FridgeReservationRepository,
) : BaseViewModel() {

    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    /**
     * Carries the server's message when the result is "ko"; nothing here clears it on a later
     * success.
     */
    val setError: MutableLiveData<String> by lazy { MutableLiveData() }

    suspend fun addFridge(fridgeToAdd: String) {
        // The connectivity check comes before any loading indicator, so an offline attempt never
        // reaches the repository.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.generic_close,
                        primaryButtonClick = {}
                    )
                )
            )
            return
        }

        showLoading.postValue(Event(true))
        val addFridgeResponse = wrapApiCall {
            repository.addFridge(fridgeToAdd)
        }
        // Loading is switched off once, right after the call, so every branch below runs with the
        // indicator hidden.
        showLoading.postValue(Event(false))

        when (addFridgeResponse) {
            is ResultWrapper.Success -> {
                val result = addFridgeResponse.response
                // With "ok", the screen closes only when the message is null or empty. A non-empty
                // message posts nothing. A result other than "ok" or "ko" also changes nothing.
                if (result.result == "ok") {
                    if (result.message.isNullOrEmpty()) {
                        backPressed()
                    }
                } else if (result.result == "ko") {
                    if (!result.message.isNullOrEmpty()) {
                        setError.postValue(result.message)
                    }
                }
            }
            is ResultWrapper.Error -> {
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch {
                                    // Retry calls addFridge again with the same identifier, so it
                                    // rechecks connectivity and shows loading again.
                                    addFridge(fridgeToAdd)
                                }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { backPressed() },
                        )
                    )
                )
            }
            else -> {
                // Any other ResultWrapper variant gets a generic alert with a no-op action.
                showGenericErrorFullScreen { }
            }
        }
    }

    fun backPressed() {
        // postValue lets this run from any thread; LiveData delivers the value on the main thread.
        backNavigation.postValue(
            Event(
                Unit
            )
        )
    }
}
