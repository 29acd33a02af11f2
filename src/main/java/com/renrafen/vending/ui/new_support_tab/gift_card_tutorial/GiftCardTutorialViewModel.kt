/*
 * Fetches the gift card tutorial details for the support tab and reports the outcome through
 * LiveData. Each fetch first checks connectivity, then calls the repository between two
 * showLoading posts. With no network, or when the repository returns an error, it posts a
 * fullscreen alert. That alert's retry button starts the whole fetch again in viewModelScope, and
 * its close button emits closeNavigation. On success the response is stored in tutorialDetail and
 * posted on setSurvey, wrapped in an Event so an observer handles it once.
 */
package com.renrafen.vending.ui.new_support_tab.gift_card_tutorial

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
class GiftCardTutorialViewModel @Inject constructor(
    val repository: NewSupportTabRepository
) : BaseViewModel() {

    /**
     * Holds the last successful response. It stays null until a fetch succeeds, and a later
     * failure does not clear it.
     */
    var tutorialDetail: TutorialDetailResponse? = null

    /**
     * Posted each time the user picks close on an error alert, so observers can leave the screen.
     */
    val closeNavigation: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val setSurvey: MutableLiveData<Event<TutorialDetailResponse?>> by lazy {
        MutableLiveData<Event<TutorialDetailResponse?>>()
    }

    suspend fun initialize() {
        getDetails()
    }

    private suspend fun getDetails() {
        // The check comes before the loading indicator is shown, so an offline user sees only the
        // alert and no request is made.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_error_retry_no_connection,
                    primaryButtonRes = R.string.retry,
                    primaryButtonClick = {
                        viewModelScope.launch {
                            // The click callback is not a suspend context, so the retry launches a
                            // coroutine that reruns the fetch from its connectivity check.
                            getDetails()
                        }
                    },
                    secondaryButtonRes = R.string.generic_close,
                    secondaryButtonClick = {
                        closeNavigation.postValue(Unit)
                    },
                ))
            )
            return
        }
        showLoading.postValue(Event(true))
        val response = repository.getTutorialDetail(TYPE_GIFT_CARD)
        // Posted once the call returns, whatever the result, so the indicator is turned off before
        // any alert or survey is posted.
        showLoading.postValue(Event(false))

        // A result that is neither Success nor Error posts nothing beyond the loading change
        // above.
        when (response) {
            is ResultWrapper.Success -> {
                tutorialDetail = response.response
                setSurvey.postValue(Event(tutorialDetail))
            }

            is ResultWrapper.Error -> {
                alertDialog.postValue(
                    Event(Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                getDetails()
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Unit)
                        },
                    ))
                )
            }
            else -> {}
        }
    }

    companion object {
     /**
      * Type key passed to the repository to request the gift card tutorial.
      */
     private const val  TYPE_GIFT_CARD = "GIFT_CARD"
    }
}
