/*
 * Loads the fridge transaction list for the incorrect-charge check screen and turns each outcome
 * into LiveData events for the screen to observe. When offline, it posts a fullscreen alert
 * instead: its retry runs the same call again in viewModelScope, and its close posts
 * closeNavigation. When online, the repository call sits between loading-visible and loading-gone
 * events. An "ok" result posts the list, "ko" shows the server message in an alert, and a failed
 * call shows a generic error; the last two finish the passed activity when dismissed.
 */
package com.renrafen.vending.ui.fridge_incorrect_charge.ui.check

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.ui.automatic_reports.AutomaticReportsRepository
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.FridgeTransactionsModel
import com.renrafen.vending.util.network.models.ResultWrapper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FridgeIncorrectChargeCheckViewModel @Inject constructor(val repository: AutomaticReportsRepository) :
    BaseViewModel() {

    /**
     * Carries View.VISIBLE or View.GONE, wrapped in Event.
     */
    val isLoading: MutableLiveData<Event<Int>> by lazy { MutableLiveData() }
    val getFridgeTransactionSuccessNavigation: MutableLiveData<Event<List<FridgeTransactionsModel>>> by lazy { MutableLiveData() }
    val closeNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    suspend fun getFridgeTransactions(activity: Activity) {

        // The early return means no loading events are posted while offline.
        if(!NetworkConnectionMonitor.Network.isConnected) {
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        titleRes = R.string.generic_something_went_wrong_error,
                        messageRes = R.string.generic_error_retry_no_connection,
                        primaryButtonRes = R.string.retry,
                        primaryButtonClick = {
                            viewModelScope.launch {
                                // Retry starts over in a new coroutine, so connectivity is checked
                                // again on each tap.
                                getFridgeTransactions(activity)
                            }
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

        isLoading.postValue(Event(View.VISIBLE))
        val resultWrapper = wrapApiCall { repository.getFridgeTransactions() }
        // Posted whatever the call's outcome, so the loader hides before any list or alert
        // arrives.
        isLoading.postValue(Event(View.GONE))

        if (resultWrapper is ResultWrapper.Success) {
            // A result other than "ok" or "ko", including null, matches no branch, so nothing is
            // posted and the screen is left as it is.
            when (resultWrapper.response.result) {
                "ok" -> {
                    // A null list becomes an empty one, so observers always receive a non-null
                    // list.
                    getFridgeTransactionSuccessNavigation.postValue(
                        Event(resultWrapper.response.transactionsList.orEmpty())
                    )
                }
                "ko" -> {
                    alertDialog.postValue(
                        Event(
                            Alert.FullscreenWithMessage(
                                titleRes = R.string.generic_info_dialog_title,
                                message = resultWrapper.response.message
                                    ?: "",
                                primaryButtonRes = R.string.generic_close,
                                primaryButtonClick = {
                                    activity.finish()
                                })
                        )
                    )
                }
            }
        } else if (resultWrapper is ResultWrapper.Error) {
            showGenericErrorFullScreen {
                activity.finish()
            }
        } else {
            // Any other wrapper type is treated the same as Error.
            showGenericErrorFullScreen {
                activity.finish()
            }
        }
    }
}
