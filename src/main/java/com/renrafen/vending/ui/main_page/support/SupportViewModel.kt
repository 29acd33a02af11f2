/*
 * Loads the tutorial list for the support screen and publishes it to observers. getTutorials
 * checks connectivity first, then asks the repository, converts a successful response, keeps it in
 * tutorials and posts it to setTutorialCards. When offline or on an Error result it posts a
 * fullscreen alert instead. The alert's retry relaunches the load in viewModelScope, and its close
 * button posts backToHome.
 */
package com.renrafen.vending.ui.main_page.support

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.new_support_tab.NewSupportTabRepository
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SupportViewModel @Inject constructor(
    val repository: NewSupportTabRepository
) : BaseViewModel() {

    /**
     * postValue is used on these LiveData fields, so they can be set from a coroutine off the main
     * thread, and observers receive the value on the main thread.
     */
    val setTutorialCards by lazy {
        MutableLiveData<Event<TutorialListModel>>()
    }

    val backToHome by lazy {
        MutableLiveData<Event<Unit>>()
    }

    /**
     * Stays null until the first successful load. Only the Success branch assigns it, so a later
     * failure keeps the previous list.
     */
    var tutorials: TutorialListModel? = null

    /**
     * This is a suspend function, so the caller must start it from a coroutine.
     */
    suspend fun initialize() {
        getTutorials()
    }

    private suspend fun getTutorials() {
        // When offline the load returns early before any repository call, showing the same alert
        // as an Error result.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // The retry runs in viewModelScope, so it is cancelled when the
                                // ViewModel is cleared. A retry while still offline shows the
                                // alert again.
                                getTutorials()
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { backToHome.postValue(Event(Unit)) },
                    )
                )
            )
            return
        }

        // Any ResultWrapper case other than Success or Error falls into the empty else branch.
        // That posts neither cards nor an alert.
        when (val result = repository.getTutorialList()) {
            is ResultWrapper.Success -> {
                // Because of also, the same converted object is both stored and posted.
                repository.tutorialListConverter(result.response).also {
                    this.tutorials = it
                    setTutorialCards.postValue(Event(it))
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
                                    getTutorials()
                                }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = { backToHome.postValue(Event(Unit)) },
                        )
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Returns the last list loaded successfully, or null if none has loaded yet.
     */
    fun returnTutorialList() = tutorials

    companion object {
        private const val TAG = "SupportViewModel"
    }
}
