/*
 * Loads the invite-a-friend page data for its screen and keeps the message that gets shared.
 * retrieveCallfriendPageInfo checks connectivity first; offline, it posts a fullscreen alert whose
 * retry relaunches the same load in viewModelScope and whose close posts closeNavigation. Online,
 * it wraps the repository call in loading events, then routes the result to callfriendPage,
 * showGenericError or session logout. getIntentShareBottomSheet reads callfriendMessage, which
 * only a successful load fills.
 */
package com.renrafen.vending.ui.callfriend.send_code

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.manager.share.ShareManager
import com.renrafen.vending.repository.CallfriendRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.CallfriendPageResponse
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CallfriendPageViewModel @Inject constructor(
    private val callfriendRepository: CallfriendRepository, private val shareManager: ShareManager
) : BaseViewModel() {

    /**
     * Until a Success arrives this keeps its initial value, so a share intent built earlier
     * carries that value.
     */
    var callfriendMessage: String = ""

    fun getIntentShareBottomSheet(): Intent = shareManager.shareMessage(callfriendMessage)

    val callfriendPage = MutableLiveData<CallfriendPageResponse>()
    val showGenericError = MutableLiveData<Boolean>()

    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    /**
     * Suspends in the caller's scope, but the alert's retry lambda has no caller scope, so it
     * relaunches itself in viewModelScope.
     */
    suspend fun retrieveCallfriendPageInfo() {
        if (!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        { viewModelScope.launch { retrieveCallfriendPageInfo() } },
                        R.string.generic_close,
                        { closeNavigation.postValue(Event(Unit)) }
                    )
                )
            )
        } else {
            showLoading.postValue(Event(true))
            val response = callfriendRepository.getCallfriendPageInfo()
            // Loading is hidden as soon as the call returns, before branching, so every result
            // type clears it, including the ignored else branch.
            showLoading.postValue(Event(false))

            when (response) {
                is ResultWrapper.Success -> {
                    // The non-null assertion lets the next line read callerMessage without a null
                    // check.
                    callfriendPage.postValue(response.response!!)
                    callfriendMessage = response.response.callerMessage
                }
                // TODO: catch every specific error type and manage it correctly
                is ResultWrapper.Error -> showGenericError.postValue(true)
                is ResultWrapper.UnauthorizedError -> doLogoutForSessionExpired()
                is ResultWrapper.ServiceUnavailableError -> showGenericError.postValue(true)
                else -> {}

            }
        }

    }

}
