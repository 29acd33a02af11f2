/*
 * Loads the online recharge tutorial detail from the repository and reports the outcome through
 * LiveData. initialize runs getDetails, which checks connectivity first. If connected, it shows
 * the loading indicator around the request. A success is stored and posted to setSurvey. Failures
 * post a fullscreen alert whose retry reruns getDetails and whose close action posts
 * closeNavigation.
 */
package com.renrafen.vending.ui.new_support_tab.online_recharge_tutorial

import dagger.hilt.android.lifecycle.HiltViewModel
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
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class OnlineRechargeTutorialViewModel @Inject constructor(
    val repository: NewSupportTabRepository
): BaseViewModel() {

    companion object {
        /**
         * Tutorial type key sent to getTutorialDetail to pick the online recharge content.
         */
        private const val TYPE_ONLINE_RECHARGE = "ONLINE_RECHARGE"
    }

    /**
     * Stays null until a request succeeds, and a later failure leaves the last stored value in
     * place.
     */
    var tutorialDetail: TutorialDetailResponse? = null

    /**
     * Posted with Unit from the close action of either error alert.
     */
    val closeNavigation by lazy { MutableLiveData<Unit>() }

    /**
     * Posted only after a successful fetch, carrying the same value just stored in tutorialDetail.
     */
    val setSurvey by lazy { MutableLiveData<Event<TutorialDetailResponse?>>() }

    suspend fun initialize() {
        getDetails()
    }

    private suspend fun getDetails() {
        // When offline, the alert is shown and the request is skipped, so no loading event is
        // posted.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(Event(Alert.Fullscreen(
                R.string.generic_something_went_wrong_error,
                R.string.generic_error_retry_no_connection,
                R.string.retry,
                {
                    // The alert callback is not a suspend context, so the retry starts a new
                    // coroutine in viewModelScope, which is cancelled when the ViewModel is
                    // cleared.
                    viewModelScope.launch { getDetails() }
                },
                R.string.generic_close,
                {
                    closeNavigation.postValue(Unit)
                }
            )))
            return
        }
        // postValue is used because this suspend function may run off the main thread.
        showLoading.postValue(Event(true))
        val res = repository.getTutorialDetail(TYPE_ONLINE_RECHARGE)
        showLoading.postValue(Event(false))

        // A result that is neither Success nor Error posts nothing.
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
