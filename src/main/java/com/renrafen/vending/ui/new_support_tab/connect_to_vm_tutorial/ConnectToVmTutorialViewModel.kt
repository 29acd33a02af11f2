/*
 * Loads the connection tutorial's detail from NewSupportTabRepository and publishes it to the
 * screen through LiveData. getDetails first checks connectivity. When online it shows a loading
 * indicator around the request, stores a successful result in tutorialDetail and posts it through
 * setSurvey. When offline, or when the request fails, it posts a fullscreen alert. That alert's
 * retry button runs getDetails again, and its close button posts closeNavigation. initialize is a
 * suspend function, so the caller decides which coroutine scope runs the first load.
 */
package com.renrafen.vending.ui.new_support_tab.connect_to_vm_tutorial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.TutorialDetailResponse
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.new_support_tab.NewSupportTabRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class ConnectToVmTutorialViewModel @Inject constructor(
    val repository: NewSupportTabRepository
) : BaseViewModel() {

    companion object{
        /**
         * Tutorial type key sent to the repository; the FAQ screen uses the same string to open
         * this tutorial.
         */
        private const val TYPE_CONNECTION = "CONNECTION"
    }
    /**
     * Holds the last successful result; it stays null until a Success arrives, and a later Error
     * leaves an earlier value in place.
     */
    public var tutorialDetail: TutorialDetailResponse? = null

    val closeNavigation : MutableLiveData<Unit> by lazy { MutableLiveData() }

    val setSurvey : MutableLiveData<Event<TutorialDetailResponse?>> by lazy { MutableLiveData() }

    suspend fun initialize() = getDetails()

    private suspend fun getDetails() {
        // Connectivity is checked before any request, so the offline path never shows the loading
        // indicator. Retry re-enters here, so tapping retry while still offline posts the same
        // alert again.
        if(!NetworkConnectionMonitor.isConnected){
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        {
                            // The button callback is not a coroutine, so retry launches in
                            // viewModelScope; a pending retry is cancelled when the ViewModel is
                            // cleared.
                            viewModelScope.launch {
                                getDetails()
                            }
                        },
                        R.string.generic_close, { closeNavigation.postValue(Unit) },
                    )
                )
            )
        } else {
            showLoading.postValue(Event(true))
            val response = repository.getTutorialDetail(TYPE_CONNECTION)
            // Loading is hidden before branching, so the error alert never appears on top of the
            // spinner.
            showLoading.postValue(Event(false))

            // Any ResultWrapper other than Success or Error reaches the empty else branch, so the
            // screen gets neither data nor an alert.
            when (response) {
                is ResultWrapper.Success -> {
                    tutorialDetail = response.response
                    // Each success posts a new Event wrapping the same object just stored in
                    // tutorialDetail.
                    setSurvey.postValue(Event(tutorialDetail))
                }
                is ResultWrapper.Error -> {
                    // Same alert as the offline case, with the same retry and close actions.
                    alertDialog.postValue(
                        Event(
                            Alert.Fullscreen(
                                R.string.generic_something_went_wrong_error,
                                R.string.generic_error_retry_no_connection,
                                R.string.retry,
                                {
                                    viewModelScope.launch {
                                        getDetails()
                                    }
                                },
                                R.string.generic_close, { closeNavigation.postValue(Unit) }
                            )
                        )
                    )
                }
                else -> {}
            }
        }
    }
}
