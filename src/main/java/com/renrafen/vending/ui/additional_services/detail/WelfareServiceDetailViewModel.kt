/*
 * Loads one welfare service profile by id and publishes its fields through LiveData for a detail
 * screen with two layouts. The screen calls the suspending init, which checks connectivity, shows
 * loading around the repository call, and then posts either the new-layout or the old-layout
 * fields, depending on the response type. A missing connection and an error result both post the
 * same fullscreen alert. Its retry relaunches init in viewModelScope, and its close posts a
 * one-shot closeNavigation event.
 */
package com.renrafen.vending.ui.additional_services.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.repository.AdditionalServicesRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WelfareServiceDetailViewModel @Inject constructor(
    private val additionalServicesRepository: AdditionalServicesRepository
) : BaseViewModel() {

    /**
     * Filled only for the new layout; profileNameOld gets the same response field for the old
     * layout.
     */
    val profileName: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val profileNameOld: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val descriptionText: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val expireDate: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val totalAmount: MutableLiveData<BigDecimal> by lazy {
        MutableLiveData<BigDecimal>()
    }

    val profileIconUrl: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val profileDetailHtml: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val profileDetailHtmlOld: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val closeNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData<Event<Unit>>()
    }

    /**
     * Posted as plain Unit so the observer can choose which layout to inflate; each successful
     * load posts exactly one of inflateOldView or inflateNewView.
     */
    val inflateOldView: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val inflateNewView: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    suspend fun init(welfareServiceProfileId: Int) {
        // This check runs before the loading indicator, so an offline start goes straight to the
        // alert and returns without calling the repository.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch { init(welfareServiceProfileId) }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Event(Unit))
                        }
                    )
                )
            )
            return
        }
        // Loading is turned off before the result is inspected, so both the success and error
        // branches run with the indicator hidden.
        showLoading.postValue(Event(true))
        val result = wrapApiCall {
            additionalServicesRepository.getWelfareServiceProfileDetails(welfareServiceProfileId)
        }
        showLoading.postValue(Event(false))
        if (result is ResultWrapper.Success) {
            val response = result.response

            // Welfare cards use the new layout, every other type the old one
            if (response.welfareType == WELFARE_CARD) {
                inflateNewView.postValue(Unit)
                expireDate.postValue(convertLongToTime(response.welfareExpireDate!!))
                descriptionText.postValue(response.welfareMessage)
                profileName.postValue(response.welfareProfileName)
                profileDetailHtml.postValue(response.welfareProfileDetail)
                // The total is posted only when both the remaining-quantity object and its amount
                // are present; otherwise totalAmount keeps its earlier value or stays unset.
                response.welfareProfileRemainingQuantity?.welfareProfileTotalAmount?.let { totalAmount.postValue(it.toBigDecimal()) }
            } else {
                inflateOldView.postValue(Unit)
                profileNameOld.postValue(response.welfareProfileName)
                profileIconUrl.postValue(response.welfareIconUrl)
                profileDetailHtmlOld.postValue(response.welfareProfileDetail)
            }
        } else if (result is ResultWrapper.Error) {
            // This is the same alert as the offline case, so retry reruns all of init, including
            // the connectivity check.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch { init(welfareServiceProfileId) }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Event(Unit))
                        }
                    )
                )
            )
        }
    }

    /**
     * Formats epoch milliseconds as day/month/year in the default locale and time zone; for
     * example, 0 gives 01/01/1970 when the zone is UTC.
     */
    fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return format.format(date)
    }

    companion object {
        /**
         * Compared with response.welfareType to choose the new layout; any other value, null
         * included, selects the old one.
         */
        private const val WELFARE_CARD = "WELFARE_CARD"
    }
}
