/*
 * Fetches the user's profile and turns it into a one-off navigation event for the completion flow.
 * When offline, init hides loading and posts a pair to noConnection whose second lambda calls init
 * again. Otherwise it loads the profile off the main thread and handles the result on the main
 * thread. It then posts to either navigatePhoneNumber or navigateEmail. HTTP and unknown-host
 * failures show the generic error screen and are then swallowed. All subscriptions are collected
 * in disposables.
 */
package com.renrafen.vending.ui.missing_data_request.email.login_landing_page

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.renrafen.vending.persistence.dao.UserDAO
import com.renrafen.vending.ui.base.BaseViewModel
import com.renrafen.vending.ui.utils.Event
import com.renrafen.vending.util.NetworkConnectionMonitor
import com.renrafen.vending.util.network.SmartVendingClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import retrofit2.HttpException

@HiltViewModel
class CompleteProfileLoginLandingViewModel @Inject constructor() : BaseViewModel() {
    private val disposables = CompositeDisposable()
    val navigatePhoneNumber: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }
    val navigateEmail: MutableLiveData<Event<Unit>> by lazy { MutableLiveData<Event<Unit>>() }

    fun init(context: Context) {
        // postValue is used throughout so the loading flag can be set from any thread.
        showLoading.postValue(Event(true))


        // The connectivity check runs before any request, so no call is made while offline.
        if (!NetworkConnectionMonitor.Network.isConnected) {
            showLoading.postValue(Event(false))
            noConnection.postValue(Pair(
                {},
                {
                    init(context)
                }
            ))
            return
        }

        disposables.add(
            SmartVendingClient.getProfileData(context, UserDAO.getUserId())
                .observeOn (AndroidSchedulers.mainThread())
                .subscribeOn (Schedulers.io())
                .doOnSubscribe{ showLoading.postValue(Event(true)) }
                .doOnTerminate { showLoading.postValue(Event(false)) }
                .doOnError { error ->
                    showLoading.postValue(Event(false))

                    // Only these two error types open the generic error screen. Any other error
                    // reaches the empty error consumer in subscribe.
                    if (error is HttpException || error is UnknownHostException) {
                        showGenericErrorFullScreen { }
                    }
                }
                .onErrorComplete { error -> when (error) { // do not propagate error in case of not-fatal-error
                    is HttpException -> true
                    is UnknownHostException -> true
                    else -> false }
                }
                .subscribe(
                    { response ->
                        if(response.userPhoneNumber.isNullOrEmpty()) navigatePhoneNumber.postValue(Event(Unit))
                        else if (response.userFirstName.isNullOrEmpty() || response.userSurname.isNullOrEmpty() || response.userEmail.isNullOrEmpty()) navigateEmail.postValue(Event(Unit))
                        else navigatePhoneNumber.postValue(Event(Unit))
                    },
                    { })
        )

        showLoading.postValue(Event(false))
    }
}
