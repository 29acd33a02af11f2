/*
 * A base ViewModel whose LiveData channels BasePrefillMvvmFragment.observeViewModel consumes:
 * alerts, loading state and three logout navigations. The alert helpers post Alert values wrapped
 * in Event. wrapApiCall runs a call and maps three error results to logout events. All posts use
 * postValue, so they may come from background threads; several posts made before the main thread
 * runs deliver only the last value.
 */
package com.renrafen.vending.ui.base

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrafen.vending.R
import com.renrafen.vending.manager.NewFullScreenAlertManager
import com.renrafen.vending.ui.utils.Alert
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.network.models.ResultWrapper

abstract class BaseViewModel : ViewModel() {

    /**
     * Lazy, so the LiveData is created on first access by either the ViewModel or an observer.
     */
    val alertDialog: MutableLiveData<Event<Alert>> by lazy { MutableLiveData() }

    val showLoading: MutableLiveData<Event<Boolean>> by lazy { MutableLiveData() }

    val sessionExpiredNavigation: MutableLiveData<Event<Unit>> by lazy { MutableLiveData() }

    val serviceUnavailableNavigation: MutableLiveData<Event<Unit>>by lazy { MutableLiveData() }

    /**
     * Pairs of callbacks not wrapped in Event, so an observer that subscribes again receives the
     * current pair again.
     */
    val noConnection: MutableLiveData<Pair<() -> Unit, () -> Unit>>  by lazy { MutableLiveData() }
    val goToStore: MutableLiveData<Pair<() -> Unit, () -> Unit>>  by lazy { MutableLiveData() }

    val fullScreenManager : NewFullScreenAlertManager = NewFullScreenAlertManager()

    val certificateErrorNavigation: MutableLiveData<Event<Unit>>by lazy { MutableLiveData() }

    /**
     * Uses the same alertDialog channel as the simple alerts, but with the Fullscreen variant.
     */
    protected fun showGenericErrorFullScreen(buttonClick: (() -> Unit)? = null) =
        alertDialog.postValue(
            Event(
                Alert.Fullscreen(
                    titleRes = R.string.generic_something_went_wrong_error,
                    messageRes = R.string.generic_temporary_error_retry,
                    primaryButtonRes = R.string.generic_close,
                    primaryButtonClick = buttonClick
                )
            )
        )

    fun doLogoutForSessionExpired() {
        sessionExpiredNavigation.postValue(Event(Unit))
    }

    protected fun showGenericErrorAlert(buttonClick: (() -> Unit)? = null) =
        showSimpleAlert(
            titleRes = R.string.generic_something_went_wrong_error,
            messageRes = R.string.generic_temporary_error_retry,
            buttonClick = buttonClick
        )

    protected fun showNoNetworkAlert(buttonClick: (() -> Unit)? = null) =
        showSimpleAlert(
            titleRes = R.string.notice_dialog_title,
            messageRes = R.string.no_internet_connection,
            buttonClick = buttonClick
        )

    /**
     * A null buttonClick is passed through to Alert.Simple unchanged.
     */
    protected fun showSimpleAlert(@StringRes titleRes: Int, @StringRes messageRes: Int, buttonClick: (() -> Unit)? = null) =
        alertDialog.postValue(
            Event(
                Alert.Simple(
                    titleRes = titleRes,
                    messageRes = messageRes,
                    buttonClick = buttonClick
                )
            )
        )

    /**
     * apply returns the wrapper untouched, so callers still see the error after the event is
     * posted. For example, UnauthorizedError posts to sessionExpiredNavigation and is then
     * returned. Exceptions thrown by apiCall propagate and post nothing.
     */
    suspend fun <T> wrapApiCall(apiCall: suspend () -> ResultWrapper<T>): ResultWrapper<T> =
        apiCall().apply {
            when (this) {
                is ResultWrapper.UnauthorizedError -> doLogoutForSessionExpired()
                is ResultWrapper.ServiceUnavailableError -> doLogoutForServiceUnavailable()
                is ResultWrapper.SSLPinningError -> doLogoutForCertificateError()
                else -> Unit
            }
        }

    /**
     * Private, so it is reachable only through wrapApiCall.
     */
    private fun doLogoutForServiceUnavailable() {
        serviceUnavailableNavigation.postValue(Event(Unit))
    }

    private fun doLogoutForCertificateError() {
        certificateErrorNavigation.postValue(Event(Unit))
    }

}
