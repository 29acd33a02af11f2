/*
 * Sends a fridge number to the repository and turns the outcome into LiveData signals the fragment
 * observes: loading events, an error message, a back-navigation event or full-screen alerts.
 * addFridge checks connectivity first, runs the repository call inside wrapApiCall, and then
 * branches on the ResultWrapper type and on the response's result and message fields.
 */
package com.renrafen.vending.ui.fridge.points_of_sale.add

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
class AddPointOfSaleViewModel @Inject constructor(
    private val repository: FridgeReservationRepository
): BaseViewModel() {

    /**
     * Event<Unit> carries no data; only the fact that navigation was requested.
     */
    val backNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val setError: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    suspend fun addFridge(fridgeToAdd: String){
        // When offline, the alert is shown and the method returns before any loading state or
        // network call.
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

        // Loading is turned on before the call and off after it, and both are posted, so they are
        // safe to send from a background thread.
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            repository.addFridge(fridgeToAdd)
        }
        showLoading.postValue(Event(false))
        when (result) {
            is ResultWrapper.Success -> {
                // "ok" navigates back only when the message is empty; "ok" with a message, "ko"
                // with no message, and any other result string post nothing.
                if (result.response.result == "ok"){
                    if (result.response.message.isNullOrEmpty()) backPressed()
                } else if (result.response.result == "ko"){
                    if (!result.response.message.isNullOrEmpty()) setError.postValue(result.response.message)
                }
            }
            is ResultWrapper.Error -> {
                // Retry starts addFridge again with the same number in viewModelScope, which
                // repeats the connectivity check; the secondary button navigates back instead.
                alertDialog.postValue(Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                addFridge(fridgeToAdd)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { backPressed() }
                    )
                ))
            }
            else -> showGenericErrorFullScreen {  }
        }
    }

    fun backPressed(){
        // postValue lets this be called from any thread, including the retry coroutine.
        backNavigation.postValue(Event(Unit))
    }
}
