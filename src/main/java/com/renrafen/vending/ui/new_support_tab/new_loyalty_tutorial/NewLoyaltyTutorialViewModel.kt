/*
 * Drives a loyalty tutorial screen by loading a STARS tutorial detail on start and, when asked,
 * the loyalty catalog, both through the repository. Each load first checks connectivity, then
 * posts showLoading true and false around the repository call, then stores a successful response
 * in a public field and publishes it through LiveData. A failed or offline load posts a fullscreen
 * alert whose retry button relaunches the same load in viewModelScope. The alertDialog and
 * showLoading streams used here are inherited from BaseViewModel.
 */
package com.renrafen.vending.ui.new_support_tab.new_loyalty_tutorial

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.LoyaltyCatalogResponse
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
class NewLoyaltyTutorialViewModel @Inject constructor(
    val repository: NewSupportTabRepository
) : BaseViewModel() {

    /**
     * Last successful catalog response; it stays null until getLoyaltyCatalog succeeds.
     */
    var catalog: LoyaltyCatalogResponse? = null
    var tutorialDetail: TutorialDetailResponse? = null

    /**
     * Posted by an alert's close button to ask the screen to leave; unlike the other streams it
     * carries a bare Unit, not an Event.
     */
    val closeNavigation by lazy { MutableLiveData<Unit>() }

    val openLoyalty by lazy { MutableLiveData<Event<LoyaltyCatalogResponse>>() }
    val setText by lazy { MutableLiveData<Event<TutorialDetailResponse>>() }
    /**
     * Set from the tutorial detail's first-access flag and posted just before setText, so
     * observers see it first.
     */
    val checkLoyalty by lazy { MutableLiveData<Boolean>() }

    /**
     * Loads only the tutorial detail; the catalog is fetched separately through getLoyaltyCatalog.
     */
    suspend fun initialize() {
        getDetails()
    }

    suspend fun getLoyaltyCatalog() {
        // When offline, neither the repository call nor the loading indicator happens. The close
        // button of this alert does nothing, while the close button of the error alert below posts
        // closeNavigation.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // Click lambdas are not suspend, so retry starts a new coroutine,
                                // and each retry repeats the connectivity check.
                                getLoyaltyCatalog()
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = { }
                    )
                )
            )
            return
        }
        // Loading is turned off before the result is examined, so it clears on success and on
        // error alike.
        showLoading.postValue(Event(true))
        val res = repository.getLoyaltyCatalogNew()
        showLoading.postValue(Event(false))
        // A result that is neither Success nor Error posts nothing beyond the loading toggles.
        if (res is ResultWrapper.Success) {
            catalog = res.response
            // The stored catalog is wrapped in an Event for openLoyalty.
            openLoyalty.postValue(Event(catalog!!))
        } else if (res is ResultWrapper.Error) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                getLoyaltyCatalog()
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            viewModelScope.launch {
                                closeNavigation.postValue(Unit)
                            }
                        }
                    )
                )
            )
        }
    }

    /**
     * Mirrors getLoyaltyCatalog, but both alert close buttons here post closeNavigation.
     */
    private suspend fun getDetails() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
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
                        }
                    )
                )
            )
            return
        }
        showLoading.postValue(Event(true))
        // The tutorial detail is requested for the STARS type only.
        val res = repository.getTutorialDetail(TYPE_STARS)
        showLoading.postValue(Event(false))
        if (res is ResultWrapper.Success) {
            tutorialDetail = res.response
            // Reads the nested first-access flag: true posts checkLoyalty true, anything else
            // posts false.
            if(tutorialDetail!!.tutorialDetail!!.loyaltyUserFirstAccess){
                checkLoyalty.postValue(true)
            }
            else{
                checkLoyalty.postValue(false)
            }
            setText.postValue(Event(tutorialDetail!!))

        } else if (res is ResultWrapper.Error) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // Retry re-runs the whole load in a fresh coroutine, connectivity
                                // check included.
                                getDetails()
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Unit)
                        }
                    )
                )
            )
        }
    }

    companion object {
        /**
         * Tutorial type passed to getTutorialDetail.
         */
        private const val TYPE_STARS = "STARS"
    }

}
