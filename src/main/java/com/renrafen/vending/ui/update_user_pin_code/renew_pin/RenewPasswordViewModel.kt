/*
 * ViewModel for the step where the new PIN is confirmed and then submitted to the server. The
 * screen observes one-shot Event LiveData values. updateView and backNavigation swap the screen
 * between its confirm state and its set-up state by clearing the input and posting string resource
 * ids. changePin checks connectivity first, then calls the repository through wrapApiCall. On "ok"
 * it switches the view, stores the PIN locally and signals success. Failures post error text or
 * full-screen alerts whose retry relaunches changePin in viewModelScope.
 */
package com.renrafen.vending.ui.update_user_pin_code.renew_pin

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.R
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.update_user_pin_code.UpdatePinRepository
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import io.reactivex.disposables.CompositeDisposable
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RenewPasswordViewModel @Inject constructor(private val repository: UpdatePinRepository) :
    BaseViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Holds the entered password unchanged, plus the title and button string resource ids for the
     * confirmation state.
     */
    val updateViewInfo: MutableLiveData<Event<Triple<String, Int, Int>>> by lazy {
        MutableLiveData()
    }

    /**
     * Title and button resource ids that put the screen back into its first-entry state.
     */
    val backPress: MutableLiveData<Event<Pair<Int, Int>>> by lazy {
        MutableLiveData()
    }
    val clearEditText: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }
    val proceedWithRegularFlow: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }
    val successNavigation: MutableLiveData<Event<Unit>> by lazy {
        MutableLiveData()
    }

    val error: MutableLiveData<Event<String>> by lazy {
        MutableLiveData()
    }

    fun updateView(password: String) {
        // Clearing is posted first so the field is empty when the confirmation labels appear.
        clearEditText.postValue(Event(Unit))
        updateViewInfo.postValue(
            Event(
                Triple(
                    password,
                    R.string.confirm_password_title,
                    R.string.generic_confirm_button
                )
            )
        )
    }

    fun backNavigation() {
        clearEditText.postValue(Event(Unit))
        backPress.postValue(
            Event(
                Pair(
                    R.string.set_up_new_pin_title,
                    R.string.generic_continue
                )
            )
        )
    }

    /**
     * A suspend function: callers must launch it, as the retry lambdas below do with
     * viewModelScope.
     */
    suspend fun changePin(newPinCode: String, oldPin: String, context: Context) {
        if (NetworkConnectionMonitor.Network.isConnected) {
            // Loading is shown only around the network call and hidden before any result branch
            // runs.
            showLoading.postValue(Event(true))
            val result = wrapApiCall { repository.changePinCode(oldPin, newPinCode) }
            showLoading.postValue(Event(false))
            when (result) {
                is ResultWrapper.Success -> {
                    // Only "ok" and "ko" are handled; any other result value, null included, posts
                    // nothing.
                    if (result.response.result == "ok") {
                        // The view update and the local save both happen before successNavigation,
                        // so observers see the stored PIN.
                        updateView(newPinCode)
                        UserDAO.updateUserPin(newPinCode)
                        successNavigation.postValue(Event(Unit))
                    } else if (result.response.result == "ko") {
                        if (result.response.message != null){
                            // For example, message "Wrong PIN" with errorCode 12 gives "Wrong PIN
                            // [<error_code_text> 12]".
                            error.postValue(Event("${result.response.message} [${context.getString(R.string.error_code_text)} ${result.response.errorCode}]"))
                        }else{
                            // This branch is reached only with a null message, so the
                            // temporary-error string is what gets shown. Retry repeats the call
                            // with the same arguments.
                            alertDialog.postValue(
                                Event(
                                    Alert.FullscreenWithMessage(
                                        R.string.generic_something_went_wrong_error,
                                        result.response.message
                                            ?: context.getString(R.string.generic_temporary_error_retry),
                                        R.string.retry,
                                        { viewModelScope.launch { changePin(newPinCode, oldPin, context) } },
                                        R.string.generic_close,
                                        {}
                                    )
                                )
                            )
                        }
                    }
                }
                is ResultWrapper.Error -> showGenericErrorFullScreen { }
                else -> showGenericErrorFullScreen { }
            }
        } else {
            // When offline, no request is made. Retry runs changePin again, which checks
            // connectivity afresh, and close hides the loader.
            alertDialog.postValue(
                Event(
                    Alert.Fullscreen(
                        R.string.generic_something_went_wrong_error,
                        R.string.generic_error_retry_no_connection,
                        R.string.retry,
                        { viewModelScope.launch { changePin(newPinCode, oldPin, context) } },
                        R.string.generic_close,
                        { showLoading.postValue(Event(false)) }
                    )
                )
            )
        }
    }
}
