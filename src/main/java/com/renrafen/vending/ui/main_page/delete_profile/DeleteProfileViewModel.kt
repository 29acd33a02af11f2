/*
 * Drives the delete-profile screen. Each action reads the stored access token and checks
 * connectivity. It then shows a loading indicator around the repository call and maps the result
 * to a navigation event or a full-screen error. When offline, it posts a retry lambda to
 * noConnection that launches the same method again in viewModelScope. A successful deletion stores
 * the server's deletion time, and a successful revocation clears it.
 */
package com.renrafen.vending.ui.main_page.delete_profile

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renrafen.vending.manager.network.http.HttpManager
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.models.ResultWrapper
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch

@HiltViewModel
class DeleteProfileViewModel @Inject constructor(
    private val repository: DeleteProfileRepository,
) : BaseViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Carries the deletion time returned by the server to the screen that shows deletion success.
     */
    val navigateToSuccess: MutableLiveData<Event<Long>> by lazy { MutableLiveData<Event<Long>>() }
    /**
     * Posted only when the revocation endpoint answers with HTTP 204.
     */
    val navigateToRevokeSuccess: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    suspend fun deleteProfile(context: Context?) {
        // The token is read on every entry, so a retry launched from the offline branch reads it
        // again.
        val accessToken = UserDAO.getOAuthTokens()["accessToken"]

        if (!NetworkConnectionMonitor.Network.isConnected) {
            // The pair holds a no-op first action and a retry that calls this method again.
            // Returning right after skips the API call entirely.
            noConnection.postValue({} to {
                viewModelScope.launch {
                    deleteProfile(context)
                }
            })
            return
        }

        showLoading.postValue(Event(true))

        val result = wrapApiCall {
            repository.deleteProfile(accessToken)
        }

        // The indicator is hidden before the result is examined, so every branch below starts with
        // loading off.
        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                // If the body has no deletion time, the user is logged out through HttpManager
                // instead of being sent to the success screen.
                result.response.accountDeletionTime?.let { timestamp ->
                    UserDAO.updateDeleteAccountDate(timestamp)
                    navigateToSuccess.postValue(Event(timestamp))
                } ?: run {
                    HttpManager.getInstance().doRequest().doLogout(false)
                }
            }
            is ResultWrapper.Error -> {
                // Error and any other result both show the same full-screen error with an empty
                // callback.
                showGenericErrorFullScreen {
                }
            }
            else -> {
                showGenericErrorFullScreen {
                }
            }
        }
    }

    suspend fun revokeDeletion(context: Context?) {
        val accessToken = UserDAO.getOAuthTokens()["accessToken"]

        if (!NetworkConnectionMonitor.Network.isConnected) {
            noConnection.postValue({} to {
                viewModelScope.launch {
                    revokeDeletion(context)
                }
            })
            return
        }

        showLoading.postValue(Event(true))

        val result = wrapApiCall {
            repository.revokeDeletion(accessToken)
        }

        showLoading.postValue(Event(false))

        when (result) {
            is ResultWrapper.Success -> {
                val httpResponse = result.response
                // Only 204 counts as success here. Any other code that wrapApiCall still reports
                // as Success, such as 200, falls through to the error screen.
                if (httpResponse.code() == 204) {
                    // Clearing the stored date removes the pending-deletion state locally before
                    // the screen navigates.
                    UserDAO.updateDeleteAccountDate(null)
                    navigateToRevokeSuccess.postValue(Event(Unit))
                } else {
                    showGenericErrorFullScreen {
                    }
                }
            }
            is ResultWrapper.Error -> {
                showGenericErrorFullScreen {
                }
            }
            else -> {
                showGenericErrorFullScreen {
                }
            }
        }
    }
}
