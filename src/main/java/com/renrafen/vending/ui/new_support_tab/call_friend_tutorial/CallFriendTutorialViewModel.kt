/*
 * Loads the call-friend tutorial details for a screen and reports the outcome through LiveData.
 * initialize runs getDetails. getDetails checks connectivity, shows loading around the repository
 * call, stores a successful response and posts it through setSurvey. Otherwise it posts a
 * fullscreen alert whose retry relaunches the load in viewModelScope and whose close signals
 * closeNavigation.
 */
package com.renrafen.vending.ui.new_support_tab.call_friend_tutorial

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
class CallFriendTutorialViewModel
@Inject
constructor(
    val repository: NewSupportTabRepository
) : BaseViewModel() {

    // Stays null until a Success arrives, and a later failure does not clear it.
    var tutorialDetail: TutorialDetailResponse? = null
    val closeNavigation by lazy { MutableLiveData<Unit>() }
    val setSurvey by lazy { MutableLiveData<Event<TutorialDetailResponse?>>() }

    suspend fun initialize() {
        getDetails()
    }

    private suspend fun getDetails() {
        // When offline, no request is made and no loading indicator is shown, only the retry/close
        // alert.
        if(!NetworkConnectionMonitor.Network.isConnected){
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch { getDetails() }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Unit)
                        }
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))
        val surveyWrapper = repository.getTutorialDetail(TYPE_CALL_FRIEND)
        // Loading is turned off before branching, so it is hidden for every result type.
        showLoading.postValue(Event(false))
        // Results other than Success and Error post nothing, so the screen only sees loading end.
        when (surveyWrapper) {
            is ResultWrapper.Success -> {
                tutorialDetail = surveyWrapper.response
                setSurvey.postValue(Event(tutorialDetail))
            }

            is ResultWrapper.Error -> {
                // Retry calls getDetails again, so connectivity is rechecked on each attempt.
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch { getDetails() }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = {
                                closeNavigation.postValue(Unit)
                            }
                        )
                    )
                )
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Type key passed to getTutorialDetail to select this tutorial.
         */
        private const val TYPE_CALL_FRIEND = "CALL_FRIEND"
    }
}
