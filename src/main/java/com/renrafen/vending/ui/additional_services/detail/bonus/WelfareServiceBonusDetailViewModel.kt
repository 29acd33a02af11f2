/*
 * Loads a welfare-service profile's detail by id and exposes it as LiveData for a bonus detail
 * screen. init checks connectivity first, then raises the loading flag around the wrapped
 * repository call and lowers it again. A success posts a formatted expiry date, the message and
 * the whole response. A failure posts a fullscreen alert. In both alerts, retry relaunches init in
 * viewModelScope and close posts closeNavigation, while alertDialog and showLoading are inherited
 * from BaseViewModel.
 */
package com.renrafen.vending.ui.additional_services.detail.bonus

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
class WelfareServiceBonusDetailViewModel @Inject constructor(private val repository: AdditionalServicesRepository) :
    BaseViewModel() {

    companion object

    /**
     * Posted only by the close button of either alert, so the screen can leave.
     */
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    val messageText: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val expireDate: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val expiredDate: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val profileName: MutableLiveData<String> by lazy { MutableLiveData<String>() }


    /**
     * Carries the full response inside an Event so the card is refreshed once per successful load.
     */
    val updateCard: MutableLiveData<Event<WelfareServiceProfileDetailResponse>> by lazy { MutableLiveData<Event<WelfareServiceProfileDetailResponse>>() }

    /**
     * Suspends, so callers need a coroutine; the retry buttons supply one by launching in
     * viewModelScope.
     */
    suspend fun init(welfareServiceProfileId: Int) {
        // When offline, no request is made and the loading flag is never raised before the early
        // return.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // Retry reruns the whole of init, so the connectivity check
                                // happens again before any request.
                                init(welfareServiceProfileId)
                            }
                        },
                        secondaryButtonRes = R.string.generic_close,
                        secondaryButtonClick = {
                            closeNavigation.postValue(Event(Unit))
                        })
                )
            )
            return
        }
        showLoading.postValue(Event(true))
        val response = wrapApiCall {
            repository.getWelfareServiceProfileDetails(
                welfareServiceProfileId
            )
        }

        // Lowered before the result is inspected, so the loader is hidden on success, error and
        // any other result alike.
        showLoading.postValue(Event(false))

        when(response){
            is ResultWrapper.Success -> {
                // At most one of the two date fields is posted, so the view can tell an expired
                // bonus from an active one by which field has a value.
                if(response.response.expired){
                    // A null welfareExpireDate posts no date; messageText and updateCard are still
                    // posted.
                    response.response.welfareExpireDate?.let { expiredDate.postValue(convertLongToTime(it)) }
                }else{
                    // Not expired: the same timestamp goes to expireDate instead of expiredDate.
                    response.response.welfareExpireDate?.let { expireDate.postValue(convertLongToTime(it)) }
                }
                messageText.postValue(response.response.welfareMessage)
                updateCard.postValue(Event(response.response))
            }
            is ResultWrapper.Error -> {
                // An API error shows the same alert, with the same retry and close actions, as the
                // offline case.
                alertDialog.postValue(
                    Event(
                        Alert.Fullscreen(
                            titleRes = R.string.generic_something_went_wrong_error,
                            messageRes = R.string.generic_error_retry_no_connection,
                            primaryButtonRes = R.string.retry,
                            primaryButtonClick = {
                                viewModelScope.launch {
                                    init(welfareServiceProfileId)
                                }
                            },
                            secondaryButtonRes = R.string.generic_close,
                            secondaryButtonClick = {
                                closeNavigation.postValue(Event(Unit))
                            })
                    ))
            }
            else -> Unit //ignore
        }
    }

    /**
     * Date(Long) reads time as milliseconds since the epoch, and the result is formatted in the
     * default time zone, so 0 gives "01/01/1970" in UTC. A new SimpleDateFormat is built on every
     * call, so no formatter instance is shared between calls.
     */
    fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return format.format(date)
    }

}
