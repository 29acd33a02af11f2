/*
 * Fetches the promo tutorial detail and exposes the outcome as LiveData events for the screen.
 * initialize calls getDetails, which checks connectivity before requesting. If connected, it wraps
 * the repository call in show and hide loading events. On success it keeps and posts the response.
 * On failure or no connection it posts a fullscreen alert offering retry, which reruns getDetails,
 * or close, which posts closeNavigation.
 */
package com.renrafen.vending.ui.new_support_tab.promo_tutorial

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
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PromoTutorialViewModel @Inject constructor(
    val repository: NewSupportTabRepository
): BaseViewModel() {

    companion object {
        /**
         * Type key passed to getTutorialDetail to select the promo tutorial.
         */
        private const val TYPE_PROMO = "PROMO"
    }

    /**
     * Null until the first successful fetch, and not reset when a later attempt fails.
     */
    var tutorialDetail: TutorialDetailResponse? = null

    /**
     * Receives Unit from the close button of either fullscreen alert.
     */
    val closeNavigation by lazy { MutableLiveData<Unit>() }

    /**
     * Set only on success, with the response also kept in tutorialDetail.
     */
    val setSurvey by lazy { MutableLiveData<Event<TutorialDetailResponse?>>() }

    suspend fun initialize() {
        getDetails()
    }

    private suspend fun getDetails() {
        // Without a connection, no request is made and no loading indicator is posted.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection,
                R.string.retry,
                {
                    // Retry runs from a plain lambda, so it must launch getDetails in
                    // viewModelScope to call the suspend function.
                    viewModelScope.launch { getDetails() }
                },
                R.string.generic_close,
                {
                    closeNavigation.postValue(Unit)
                }
            )))
            return
        }
        showLoading.postValue(Event(true))
        val res = repository.getTutorialDetail(TYPE_PROMO)
        // Loading is hidden as soon as the request returns, before the result is inspected.
        showLoading.postValue(Event(false))

        // Results other than Success or Error leave every LiveData untouched.
        if (res is ResultWrapper.Success) {
            tutorialDetail = res.response
            setSurvey.postValue(Event(tutorialDetail))
        } else if (res is ResultWrapper.Error) {
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection,
                R.string.retry,
                {
                    viewModelScope.launch { getDetails() }
                },
                R.string.generic_close,
                {
                    closeNavigation.postValue(Unit)
                }
            )))
        }
    }
}
