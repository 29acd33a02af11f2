/*
 * Loads one welfare service gift card profile and exposes its fields as LiveData for the detail
 * screen. init first checks connectivity, then fetches the profile through wrapApiCall, showing a
 * loading indicator around the call, and posts the fields on success. On a missing connection or
 * an error result it posts a fullscreen alert. That alert's retry action calls init again in
 * viewModelScope, and its close action posts a closeNavigation event. Expiry timestamps reach
 * observers as day/month/year strings.
 */
package com.renrafen.vending.ui.additional_services.detail.gift_card

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.model.dto.WelfareServiceProfileDetailResponse
import com.renrafen.vending.repository.AdditionalServicesRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import java.text.SimpleDateFormat
import java.util.Date
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WelfareServiceGiftCardDetailViewModel @Inject constructor(
    private val repository: AdditionalServicesRepository
) : BaseViewModel() {

    companion object

    //region fields
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val messageText: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Formatted expiry date, posted only when the card is not expired; expiredDate below is its
     * counterpart for expired cards.
     */
    val expireDate: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val expiredDate: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val profileName: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val activateButton: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Carries the whole response and is posted after the individual fields of the same load.
     */
    val updateCard: MutableLiveData<WelfareServiceProfileDetailResponse> by lazy { MutableLiveData<WelfareServiceProfileDetailResponse>() }

    //endregion fields
    suspend fun init(welfareServiceProfileId: Int ) {
        // The offline path returns before the loading indicator is shown, so no loading event is
        // posted for it.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(Event(
                Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.retry,
                    {
                        // The alert callback is not a suspending context, so a retry starts a new
                        // coroutine in viewModelScope, which ends when the ViewModel is cleared.
                        viewModelScope.launch { init(welfareServiceProfileId) }
                    },
                    R.string.generic_close,
                    {
                        closeNavigation.postValue(Event(Unit))
                    }
                )
            ))
            return
        }
        showLoading.postValue(Event(true))
        val response = wrapApiCall { repository.getWelfareServiceProfileDetails(welfareServiceProfileId) }
        // Loading is hidden before the result is examined, so it is hidden for success and error
        // alike.
        showLoading.postValue(Event(false))
        // Any other ResultWrapper case falls to the else branch below and posts nothing: no fields
        // and no alert.
        when (response) {
            is ResultWrapper.Success -> {
                // The non-null assertion makes a success response with a null expired flag throw
                // instead of posting any of the fields below.
                if(response.response.expired!!) {
                    // At most one of expiredDate and expireDate is posted per load, none for a null
                    // expiry date, so observers of the other keep their previous value, if any.
                    response.response.welfareExpireDate?.let { expiredDate.postValue(convertLongToTime(it)) }
                }else {
                    response.response.welfareExpireDate?.let { expireDate.postValue(convertLongToTime(it)) }

                }
                activateButton.postValue(response.response.welfareActionButtonEnabled)
                messageText.postValue(response.response.welfareMessage)
                updateCard.postValue(response.response)
            }
            is ResultWrapper.Error -> {
                alertDialog.postValue(Event( Alert.Fullscreen(
                    R.string.generic_something_went_wrong_error,
                    R.string.generic_error_retry_no_connection,
                    R.string.retry,
                    {
                        viewModelScope.launch { init(welfareServiceProfileId) }
                    },
                    R.string.generic_close,
                    {
                        closeNavigation.postValue(Event(Unit))
                    }
                )))
            }

            else -> Unit
        }
    }
    /**
     * Treats time as epoch milliseconds and formats it in the device's default time zone. For
     * example, 0 gives "01/01/1970" in UTC but "31/12/1969" in any zone behind UTC.
     */
    private fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return format.format(date)
    }
}
